/*
 * Holds a table, filled once when the class loads, from layout resource ids to binding
 * constructors, and uses it to turn an inflated root view (or, for the one merge layout, an array
 * of roots) into its binding object. Each registration pairs a layout id with the name its root
 * tag must carry and with a constructor reference of one of two shapes. Both getDataBinder
 * overloads first compare the root's tag with "layout/" plus that name plus "_0" and throw on a
 * mismatch; only then do they call the stored factory. getLayoutId runs the same comparison the
 * other way, from tag to id, and convertBrIdToString knows a single binding id.
 */
package com.braritro.market;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.databinding.*;

/**
 * Maps the app's layouts to their binding classes, as the data-binding compiler would write it.
 * The root of each bound layout carries the tag "layout/<name>_0" (each root of a merge layout
 * "layout/<name>_<slot>"), which is checked before the binding is made.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Shape of a factory for a layout with one root: every constructor reference passed to add
     * must accept the component and that root view, so a binding class whose constructor takes
     * other parameters is rejected by the compiler at its registration line instead of failing at
     * inflation.
     */
    private interface Single {
        ViewDataBinding create(DataBindingComponent component, View root);
    }

    /**
     * Shape of a factory for a layout whose roots arrive as an array; only addMerge stores this
     * kind, and only the View[] overload of getDataBinder calls it.
     */
    private interface Merge {
        ViewDataBinding create(DataBindingComponent component, View[] roots);
    }

    /**
     * One table row. add leaves merge null and addMerge leaves single null, so each row has
     * exactly one factory set, and the getDataBinder overloads use that null to refuse the wrong
     * kind of call. name is the stem of the expected tag, which is not always the resource's own
     * name (see the rows that reuse other layouts' names).
     */
    private record Entry(String name, Single single, Merge merge) {
    }

    /**
     * Keyed by R.layout id. SparseArray keeps its keys in ascending order, so the index order that
     * getLayoutId walks follows the id values, not the order of the add calls. A second put under
     * an existing id replaces the earlier row. The static block is the only writer; every other
     * method only reads it.
     */
    private static final SparseArray<Entry> LAYOUTS = new SparseArray<>();

    static {
        // Each line registers one layout: its id, the name its root tag must hold, and the binding
        // constructor. Example: for R.layout.home the inflated root must be tagged
        // "layout/home_0"; with any other tag checked throws, and with no row at all getDataBinder
        // returns null. The name string must match the tag in the inflated layout character for
        // character.
        add(R.layout.home, "home", HomeBinding::new);
        add(R.layout.photo, "photo", PhotoBinding::new);
        // ItemContactBinding is registered again for entity_item_message below; each layout keeps
        // its own tag name, so the same binding class is built for two differently tagged roots.
        add(R.layout.item_contact, "item_contact", ItemContactBinding::new);
        add(R.layout.item_favorite, "item_favorite", ItemFavoriteBinding::new);
        add(R.layout.item_discovery_image_view_v8, "item_discovery_image_view_v8", ItemDiscoveryImageViewV8Binding::new);
        add(R.layout.item_feed_base, "item_feed_base", ItemFeedBaseBinding::new);
        add(R.layout.item_feed_reply_text, "item_feed_reply_text", ItemFeedReplyTextBinding::new);
        add(R.layout.item_feed_view, "item_feed_view", ItemFeedViewBinding::new);
        add(R.layout.new_feed, "new_feed", NewFeedBinding::new);
        add(R.layout.splash, "splash", ActivitySplashBinding::new);
        add(R.layout.fragment_privacy, "fragment_privacy", FragmentPrivacyBinding::new);
        add(R.layout.splash_v_9, "splash_v_9", SplashV9Binding::new);
        add(R.layout.splash_ad, "splash_ad", SplashAdBinding::new);
        add(R.layout.qr_code, "qr_code", FragmentQrCodeBinding::new);
        add(R.layout.rating_square, "rating_square", RatingSquareBinding::new);
        add(R.layout.search, "search", SearchBinding::new);
        add(R.layout.search_back_header, "search_back_header", SearchBackHeaderBinding::new);
        add(R.layout.item_chating_mine, "item_chating_mine", ItemChatingMineBinding::new);
        add(R.layout.item_chating_user, "item_chating_user", ItemChatingUserBinding::new);
        add(R.layout.item_message, "item_message", ItemMessageBinding::new);
        // Some rows name a ...BindingImpl class and others a ...Binding class; the mapper treats
        // both alike and needs only the (component, root) constructor that Single describes.
        add(R.layout.album_header_view, "album_header_view", AlbumHeaderViewBindingImpl::new);
        add(R.layout.center_v8, "center_v8", CenterV8Binding::new);
        add(R.layout.center_v8_new, "center_v8_new", CenterV8NewBindingImpl::new);
        add(R.layout.center_v9_social_dialog, "center_v9_social_dialog", CenterV9SocialDialogBinding::new);
        add(R.layout.center_v8s, "center_v8s", CenterV8sBinding::new);
        add(R.layout.create_anything_list, "create_anything_list", CreateAnythingListBindingImpl::new);
        add(R.layout.create_fun_things, "create_fun_things", CreateFunThingsBindingImpl::new);
        add(R.layout.create_ranking, "create_ranking", CreateRankingBindingImpl::new);
        add(R.layout.data_list_category, "data_list_category", DataListCategoryBindingImpl::new);
        add(R.layout.dialog_ad_card, "dialog_ad_card", DialogAdCardBindingImpl::new);
        add(R.layout.dialog_album_create, "dialog_album_create", DialogAlbumCreateBinding::new);
        add(R.layout.dialog_edit_submit, "dialog_edit_submit", DialogEditSubmitBindingImpl::new);
        // The only merge registration. getDataBinder with one view returns null for this id once
        // its tag check passes, and only the View[] overload builds it; that overload checks
        // views[0] alone against the same "_0" suffix, so the later roots are passed to the
        // constructor without their tags being read.
        addMerge(R.layout.expandabletextview, "expandabletextview", ExpandabletextviewBindingImpl::new);
        add(R.layout.feed_reply_view, "feed_reply_view", FeedReplyViewBindingImpl::new);
        add(R.layout.feed_warning, "feed_warning", FeedWarningBindingImpl::new);
        add(R.layout.full_screen_activity, "full_screen_activity", FullScreenActivityBindingImpl::new);
        add(R.layout.good_loading_dialog, "good_loading_dialog", GoodLoadingDialogBindingImpl::new);
        add(R.layout.goods_coupon_search, "goods_coupon_search", GoodsCouponSearchBindingImpl::new);
        add(R.layout.goods_detail, "goods_detail", GoodsDetailBindingImpl::new);
        add(R.layout.collection_select, "collection_select", CollectionSelectBinding::new);
        add(R.layout.goods_exist_search, "goods_exist_search", GoodsExistSearchBinding::new);
        add(R.layout.item_detail, "item_detail", ItemDetailBinding::new);
        add(R.layout.activity_goods_ranking_detail, "activity_goods_ranking_detail", ActivityGoodsRankingDetailBinding::new);
        add(R.layout.activity_create_goods_ranking, "activity_create_goods_ranking", ActivityCreateGoodsRankingBinding::new);
        add(R.layout.group, "group", GroupBinding::new);
        add(R.layout.headline_wrap, "headline_wrap", HeadlineWrapBinding::new);
        add(R.layout.item_add_to_goods_list, "item_add_to_goods_list", ItemAddToGoodsListBindingImpl::new);
        add(R.layout.item_anything_list_header, "item_anything_list_header", ItemAnythingListHeaderBindingImpl::new);
        add(R.layout.item_app_event_child, "item_app_event_child", ItemAppEventChildBindingImpl::new);
        add(R.layout.item_app_event_horizon_child, "item_app_event_horizon_child", ItemAppEventHorizonChildBindingImpl::new);
        add(R.layout.item_article_action_view, "item_article_action_view", ItemArticleActionViewBinding::new);
        add(R.layout.item_bind_goods_child, "item_bind_goods_child", ItemBindGoodsChildBindingImpl::new);
        // ItemBindingComposeBindingImpl is registered a second time, for
        // layout_home_follow_title_v15, so that layout's root, tagged with its own name, gets the
        // same binding class.
        add(R.layout.item_binding_compose, "item_binding_compose", ItemBindingComposeBindingImpl::new);
        add(R.layout.item_capsule_list, "item_capsule_list", ItemCapsuleListBindingImpl::new);
        add(R.layout.item_channel_tab_compose, "item_channel_tab_compose", ItemChannelTabComposeBindingImpl::new);
        add(R.layout.item_cool_event_pic, "item_cool_event_pic", ItemCoolEventPicBindingImpl::new);
        add(R.layout.item_create_goods_list, "item_create_goods_list", ItemCreateGoodsListBindingImpl::new);
        add(R.layout.item_custom_emo, "item_custom_emo", ItemCustomEmoBindingImpl::new);
        add(R.layout.item_dp_video_card, "item_dp_video_card", ItemDpVideoCardBindingImpl::new);
        add(R.layout.item_feed_action, "item_feed_action", ItemFeedActionBinding::new);
        add(R.layout.item_feed_article_part, "item_feed_article_part", ItemFeedArticlePartBinding::new);
        add(R.layout.item_feed_bind_goods, "item_feed_bind_goods", ItemFeedBindGoodsBindingImpl::new);
        add(R.layout.item_feed_child_extra, "item_feed_child_extra", ItemFeedChildExtraBinding::new);
        add(R.layout.item_feed_folded, "item_feed_folded", ItemFeedFoldedBinding::new);
        add(R.layout.item_feed_goods, "item_feed_goods", ItemFeedGoodsBindingImpl::new);
        add(R.layout.item_feed_goods_detail, "item_feed_goods_detail", ItemFeedGoodsDetailBindingImpl::new);
        add(R.layout.item_feed_goods_detail_image, "item_feed_goods_detail_image", ItemFeedGoodsDetailImageBindingImpl::new);
        add(R.layout.item_feed_goods_grid, "item_feed_goods_grid", ItemFeedGoodsGridBindingImpl::new);
        add(R.layout.item_feed_head_reply, "item_feed_head_reply", ItemFeedHeadReplyBinding::new);
        add(R.layout.item_feed_news_bottom, "item_feed_news_bottom", ItemFeedNewsBottomBindingImpl::new);
        add(R.layout.item_feed_news_view, "item_feed_news_view", ItemFeedNewsViewBindingImpl::new);
        add(R.layout.item_feed_product_album, "item_feed_product_album", ItemFeedProductAlbumBindingImpl::new);
        add(R.layout.item_feed_rating_data, "item_feed_rating_data", ItemFeedRatingDataBindingImpl::new);
        add(R.layout.item_feed_rating_detail_v4, "item_feed_rating_detail_v4", ItemFeedRatingDetailV4BindingImpl::new);
        add(R.layout.item_feed_rating_v4, "item_feed_rating_v4", ItemFeedRatingV4BindingImpl::new);
        add(R.layout.item_feed_rating_v4_text, "item_feed_rating_v4_text", ItemFeedRatingV4TextBindingImpl::new);
        add(R.layout.item_feed_reply_me, "item_feed_reply_me", ItemFeedReplyMeBinding::new);
        add(R.layout.item_feed_resize_imge, "item_feed_resize_imge", ItemFeedResizeImgeBinding::new);
        add(R.layout.item_feed_source_answer, "item_feed_source_answer", ItemFeedSourceAnswerBindingImpl::new);
        add(R.layout.item_feed_source_goods, "item_feed_source_goods", ItemFeedSourceGoodsBindingImpl::new);
        add(R.layout.item_feed_source_goods_list, "item_feed_source_goods_list", ItemFeedSourceGoodsListBindingImpl::new);
        add(R.layout.item_feed_source_question, "item_feed_source_question", ItemFeedSourceQuestionBindingImpl::new);
        add(R.layout.item_feed_source_rating, "item_feed_source_rating", ItemFeedSourceRatingBindingImpl::new);
        add(R.layout.item_feed_source_rating_article, "item_feed_source_rating_article", ItemFeedSourceRatingArticleBindingImpl::new);
        add(R.layout.item_feed_sub_type_view, "item_feed_sub_type_view", ItemFeedSubTypeViewBindingImpl::new);
        add(R.layout.item_feed_title, "item_feed_title", ItemFeedTitleBinding::new);
        add(R.layout.item_feed_video_detail_view_part, "item_feed_video_detail_view_part", ItemFeedVideoDetailViewPartBindingImpl::new);
        add(R.layout.item_friend_v15, "item_friend_v15", ItemFriendV15BindingImpl::new);
        add(R.layout.item_fun_thing, "item_fun_thing", ItemFunThingBindingImpl::new);
        add(R.layout.item_edit_goods, "item_edit_goods", ItemEditGoodsBindingImpl::new);
        add(R.layout.item_good_goods, "item_good_goods", ItemGoodGoodsBindingImpl::new);
        add(R.layout.item_good_goods_add, "item_good_goods_add", ItemGoodGoodsAddBindingImpl::new);
        add(R.layout.item_goods_fall, "item_goods_fall", ItemGoodsFallBindingImpl::new);
        add(R.layout.item_goods_feedui, "item_goods_feedui", ItemGoodsFeeduiBindingImpl::new);
        add(R.layout.item_goods_list_edit_header, "item_goods_list_edit_header", ItemGoodsListEditHeaderBindingImpl::new);
        add(R.layout.item_goods_list_feed, "item_goods_list_feed", ItemGoodsListFeedBindingImpl::new);
        add(R.layout.item_goods_list_simple, "item_goods_list_simple", ItemGoodsListSimpleBindingImpl::new);
        add(R.layout.item_goods_ranking_list, "item_goods_ranking_list", ItemGoodsRankingListBindingImpl::new);
        add(R.layout.item_goods_search_header, "item_goods_search_header", ItemGoodsSearchHeaderBindingImpl::new);
        add(R.layout.item_headline_title, "item_headline_title", ItemHeadlineTitleBindingImpl::new);
        add(R.layout.item_merchant_goods_fall, "item_merchant_goods_fall", ItemMerchantGoodsFallBindingImpl::new);
        add(R.layout.item_modify_nodes_child, "item_modify_nodes_child", ItemModifyNodesChildBindingImpl::new);
        add(R.layout.item_new_center_login, "item_new_center_login", ItemNewCenterLoginBindingImpl::new);
        add(R.layout.item_notification_tip, "item_notification_tip", ItemNotificationTipBindingImpl::new);
        add(R.layout.item_pear_goods_grid, "item_pear_goods_grid", ItemPearGoodsGridBindingImpl::new);
        add(R.layout.item_pick_app, "item_pick_app", ItemPickAppBinding::new);
        add(R.layout.item_product_header, "item_product_header", ItemProductHeaderBindingImpl::new);
        add(R.layout.item_product_image, "item_product_image", ItemProductImageBindingImpl::new);
        add(R.layout.item_product_placeholder, "item_product_placeholder", ItemProductPlaceholderBindingImpl::new);
        add(R.layout.item_ranking_simple_info, "item_ranking_simple_info", ItemRankingSimpleInfoBindingImpl::new);
        add(R.layout.item_recommend_feed_card, "item_recommend_feed_card", ItemRecommendFeedCardBindingImpl::new);
        add(R.layout.item_relative_child, "item_relative_child", ItemRelativeChildBindingImpl::new);
        add(R.layout.item_relative_info_with_recommend, "item_relative_info_with_recommend", ItemRelativeInfoWithRecommendBindingImpl::new);
        add(R.layout.item_sponsor_mini_card, "item_sponsor_mini_card", ItemSponsorMiniCardBindingImpl::new);
        add(R.layout.item_sponsor_self_draw_detail, "item_sponsor_self_draw_detail", ItemSponsorSelfDrawDetailBindingImpl::new);
        add(R.layout.item_sponsor_self_draw_news, "item_sponsor_self_draw_news", ItemSponsorSelfDrawNewsBindingImpl::new);
        add(R.layout.item_topic, "item_topic", ItemTopicBinding::new);
        add(R.layout.item_user_info_part, "item_user_info_part", ItemUserInfoPartBindingImpl::new);
        add(R.layout.layout_dialog_edit, "layout_dialog_edit", LayoutDialogEditBinding::new);
        add(R.layout.loading_view, "loading_view", LoadingViewBindingImpl::new);
        add(R.layout.main_group_user_part, "main_group_user_part", MainGroupUserPartBinding::new);
        add(R.layout.product_coupon, "product_coupon", ProductCouponBinding::new);
        add(R.layout.submit_feed_bottom_settings_v8, "submit_feed_bottom_settings_v8", SubmitFeedBottomSettingsV8Binding::new);
        add(R.layout.submit_feed_goods, "submit_feed_goods", SubmitFeedGoodsBindingImpl::new);
        add(R.layout.submit_feed_new_goods, "submit_feed_new_goods", SubmitFeedNewGoodsBindingImpl::new);
        add(R.layout.submit_product_content, "submit_product_content", SubmitProductContentBindingImpl::new);
        add(R.layout.submit_rating_v4, "submit_rating_v4", SubmitRatingV4BindingImpl::new);
        add(R.layout.tag_product_owner, "tag_product_owner", TagProductOwnerBindingImpl::new);
        add(R.layout.text_with_tags, "text_with_tags", TextWithTagsBindingImpl::new);
        add(R.layout.toolbar_target_row, "toolbar_target_row", ToolbarTargetRowBindingImpl::new);
        add(R.layout.topic_create_before, "topic_create_before", TopicCreateBeforeBinding::new);
        add(R.layout.topic_created_status, "topic_created_status", TopicCreatedBinding::new);
        add(R.layout.topic_detail, "topic_detail", TopicDetailBinding::new);
        add(R.layout.topic_detail_description, "topic_detail_description", TopicDetailDescriptionBinding::new);
        add(R.layout.topic_detail_headline, "topic_detail_headline", TopicDetailHeadlineBinding::new);
        add(R.layout.topic_rating_detail, "topic_rating_detail", TopicRatingDetailBindingImpl::new);
        add(R.layout.user_rating_tab, "user_rating_tab", UserRatingTabBindingImpl::new);
        add(R.layout.user_toolbar, "user_toolbar", UserToolbarBindingImpl::new);
        add(R.layout.user_space, "user_space", UserSpaceBindingImpl::new);
        add(R.layout.video_close, "video_close", VideoCloseBindingImpl::new);
        add(R.layout.view_custom_product_form, "view_custom_product_form", ViewCustomProductFormBindingImpl::new);
        // photos, web pages and search
        add(R.layout.image_edit, "image_edit", databinding.ImageEditBinding::new);
        // Image editor screens. The image_edit row just above names its class through the
        // databinding qualifier; that changes only where the class is resolved, not how the row is
        // checked or built.
        add(R.layout.image_edit_main, "image_edit_main", ImageEditMainBinding::new);
        add(R.layout.image_edit_crop, "image_edit_crop", ImageEditCropBinding::new);
        add(R.layout.image_edit_doodle, "image_edit_doodle", ImageEditDoodleBinding::new);
        add(R.layout.image_edit_add_text, "image_edit_add_text", ImageEditAddTextBinding::new);
        add(R.layout.image_edit_move_text, "image_edit_move_text", ImageEditMoveTextBinding::new);
        // end of photos, web pages and search
        // posting
        add(R.layout.submit_feed_v8, "submit_feed_v8", SubmitFeedV8Binding::new);
        // Posting screens. A layout the composer inflates through data binding needs a row here:
        // without one, checked finds no entry and getDataBinder returns null for that id.
        add(R.layout.submit_feed_bottom_add_more_v8, "submit_feed_bottom_add_more_v8", SubmitFeedBottomAddMoreV8Binding::new);
        add(R.layout.multi_submit_screen, "multi_submit_screen", MultiSubmitScreenBinding::new);
        add(R.layout.submit_feed_content_v8, "submit_feed_content_v8", SubmitFeedContentV8Binding::new);
        add(R.layout.item_new_feed_image, "item_new_feed_image", ItemNewFeedImageBinding::new);
        add(R.layout.item_new_feed_video_add_button, "item_new_feed_video_add_button", ItemNewFeedVideoAddButtonBinding::new);
        add(R.layout.floating_feed_post, "floating_feed_post", FloatingFeedPostBinding::new);
        add(R.layout.share_good_dialog, "share_good_dialog", ShareGoodDialogBinding::new);
        add(R.layout.submit_vote_extra_child, "submit_vote_extra_child", SubmitVoteExtraChildBinding::new);
        add(R.layout.submit_product_content_rating_bar, "submit_product_content_rating_bar", SubmitProductContentRatingBarBinding::new);
        add(R.layout.feed_entrance_v13, "feed_entrance_v13", FeedEntranceV13Binding::new);
        add(R.layout.topic_picker, "topic_picker", TopicPickerBinding::new);
        add(R.layout.topic_picker_search_bar, "topic_picker_search_bar", TopicPickerSearchBarBinding::new);
        // This row and the video_* rows below resolve their classes through the databinding
        // qualifier; at run time they behave like any other single-root entry.
        add(R.layout.feed_reply_control_dialog, "feed_reply_control_dialog", databinding.FeedReplyControlDialogBinding::new);
        add(R.layout.submit_feed_article_top_part, "submit_feed_article_top_part", SubmitFeedArticleTopPartBinding::new);
        add(R.layout.submit_article_relative_tip, "submit_article_relative_tip", SubmitArticleRelativeTipBinding::new);
        add(R.layout.submit_product_article_top_part, "submit_product_article_top_part", SubmitProductArticleTopPartBinding::new);
        add(R.layout.submit_article_hint_panel, "submit_article_hint_panel", SubmitArticleHintPanelBinding::new);
        add(R.layout.submit_feed_article_top_answer, "submit_feed_article_top_answer", SubmitFeedArticleTopAnswerBinding::new);
        add(R.layout.submit_article_collapse_panel, "submit_article_collapse_panel", SubmitArticleCollapsePanelBinding::new);
        add(R.layout.submit_feed_article_text_part, "submit_feed_article_text_part", SubmitFeedArticleTextPartBinding::new);
        add(R.layout.submit_feed_article_image_part, "submit_feed_article_image_part", SubmitFeedArticleImagePartBinding::new);
        add(R.layout.item_submit_goods_card, "item_submit_goods_card", ItemSubmitGoodsCardBinding::new);
        add(R.layout.item_article_card_goods, "item_article_card_goods", ItemArticleCardGoodsBindingImpl::new);
        add(R.layout.item_article_edit_share_url, "item_article_edit_share_url", ItemArticleEditShareUrlBindingImpl::new);
        add(R.layout.item_article_edit_share_url_container, "item_article_edit_share_url_container", ItemArticleEditShareUrlContainerBindingImpl::new);
        add(R.layout.submit_feed_article_holder, "submit_feed_article_holder", SubmitFeedArticleHolderBinding::new);
        add(R.layout.submit_relative_info, "submit_relative_info", SubmitRelativeInfoBinding::new);
        add(R.layout.item_add_emotion, "item_add_emotion", ItemAddEmotionBinding::new);
        add(R.layout.video_picker, "video_picker", databinding.VideoPickerBinding::new);
        add(R.layout.item_video_picker_camera, "item_video_picker_camera", ItemVideoPickerCameraBinding::new);
        add(R.layout.video_compress, "video_compress", databinding.VideoCompressBinding::new);
        add(R.layout.video_preview, "video_preview", databinding.VideoPreviewBinding::new);
        add(R.layout.video_info, "video_info", databinding.VideoInfoBinding::new);
        add(R.layout.item_video_picker, "item_video_picker", ItemVideoPickerBinding::new);
        // end of posting
        // feed reading
        add(R.layout.item_topic_header_v8, "item_topic_header_v8", ItemTopicHeaderV8BindingImpl::new);
        // Feed reading layouts, each checked against its own name with the "_0" suffix before its
        // binding is constructed.
        add(R.layout.item_topic_mobile_bar_header, "item_topic_mobile_bar_header", ItemTopicMobileBarHeaderBindingImpl::new);
        add(R.layout.dyh_includ, "dyh_includ", DyhIncludBinding::new);
        add(R.layout.item_dyh_includ, "item_dyh_includ", ItemDyhIncludBinding::new);
        add(R.layout.item_no_more_data_view, "item_no_more_data_view", ItemNoMoreDataViewBinding::new);
        add(R.layout.item_feed_reply_part, "item_feed_reply_part", ItemFeedReplyPartBinding::new);
        add(R.layout.feed_reply_detail, "feed_reply_detail", FeedReplyDetailBinding::new);
        add(R.layout.feed_reply_detail_header, "feed_reply_detail_header", FeedReplyDetailHeaderBinding::new);
        add(R.layout.feed_to_image, "feed_to_image", FeedToImageBinding::new);
        add(R.layout.item_article_view_text, "item_article_view_text", ItemArticleViewTextBinding::new);
        add(R.layout.item_article_view_image, "item_article_view_image", ItemArticleViewImageBinding::new);
        add(R.layout.feed_modify_subordinate_node, "feed_modify_subordinate_node", FeedModifySubordinateNodeBinding::new);
        add(R.layout.item_dyh_article_bottom, "item_dyh_article_bottom", ItemDyhArticleBottomBinding::new);
        add(R.layout.item_coolpic_detail, "item_coolpic_detail", ItemCoolpicDetailBinding::new);
        add(R.layout.feed_reply_action, "feed_reply_action", FeedReplyActionBinding::new);
        add(R.layout.feed_image_page_view_part, "feed_image_page_view_part", FeedImagePageViewPartBinding::new);
        add(R.layout.item_search_feed_goods, "item_search_feed_goods", ItemSearchFeedGoodsBinding::new);
        add(R.layout.list_item_coupon_search_header, "list_item_coupon_search_header", ListItemCouponSearchHeaderBinding::new);
        add(R.layout.feed_bind_goods_main, "feed_bind_goods_main", FeedBindGoodsMainBinding::new);
        // end of feed reading
        // ads and SDK managers
        add(R.layout.ad_layout, "ad_layout", AdLayoutBinding::new);
        // Ad and video containers, registered like the rest: the tag is checked first, then the
        // single-root constructor runs on that root.
        add(R.layout.layout_mall_container, "layout_mall_container", LayoutMallContainerBinding::new);
        add(R.layout.layout_draw_ad_container, "layout_draw_ad_container", LayoutDrawAdContainerBinding::new);
        add(R.layout.fragment_video, "fragment_video", FragmentVideoBinding::new);
        add(R.layout.activity_video_full_screen, "activity_video_full_screen", ActivityVideoFullScreenBinding::new);
        add(R.layout.item_sponsor_self_draw, "item_sponsor_self_draw", ItemSponsorSelfDrawBindingImpl::new);
        add(R.layout.item_video_view_part, "item_video_view_part", ItemVideoViewPartBinding::new);
        add(R.layout.item_social_login_simple, "item_social_login_simple", ItemSocialLoginSimpleBinding::new);
        // end of ads and SDK managers
        // goods
        add(R.layout.item_goods_rankink_header, "item_goods_rankink_header", ItemGoodsRankinkHeaderBindingImpl::new);
        add(R.layout.item_goods_ranking_data_item, "item_goods_ranking_data_item", ItemGoodsRankingDataItemBindingImpl::new);
        add(R.layout.item_event_card, "item_event_card", ItemEventCardBindingImpl::new);
        add(R.layout.item_event_detail_header, "item_event_detail_header", ItemEventDetailHeaderBindingImpl::new);
        add(R.layout.item_user, "item_user", ItemUserBinding::new);
        // The bindings qualifier only selects where the class is found; the row still expects the
        // root tag "layout/cool_event_node_header_0".
        add(R.layout.cool_event_node_header, "cool_event_node_header", bindings.CoolEventNodeHeaderBinding::new);
        add(R.layout.toolbar_content, "toolbar_content", databinding.ToolbarContentBinding::new);
        add(R.layout.item_product_category_drag, "item_product_category_drag", ItemProductCategoryDragBinding::new);
        add(R.layout.item_list_detail_top, "item_list_detail_top", ItemListDetailTopBinding::new);
        add(R.layout.feed_detail_bottom, "feed_detail_bottom", FeedDetailBottomBinding::new);
        // The anything list detail's rows inflate these layouts under their other names.
        add(R.layout.item_entity_list_content, "item_product_category_drag", ItemProductCategoryDragBinding::new);
        add(R.layout.item_entity_feed_top, "item_list_detail_top", ItemListDetailTopBinding::new);
        add(R.layout.item_1x1_empty, "feed_detail_bottom", FeedDetailBottomBinding::new);
        // Back to one name per layout: from here the tag stem again matches the layout's own
        // resource name.
        add(R.layout.item_goods_v10, "item_goods_v10", ItemGoodsV10Binding::new);
        add(R.layout.item_feed_goods_info, "item_feed_goods_info", ItemFeedGoodsInfoBinding::new);
        add(R.layout.item_second_hand_search, "item_second_hand_search", ItemSecondHandSearchBindingImpl::new);
        // end of goods
        // main, me, settings, users and messages
        add(R.layout.market, "market", MarketBinding::new);
        add(R.layout.discovery, "discovery", DiscoveryBinding::new);
        add(R.layout.group_tab_spinner, "group_tab_spinner", GroupTabSpinnerBinding::new);
        add(R.layout.more_page, "more_page", MorePageBinding::new);
        add(R.layout.navigation_left, "navigation_left", NavigationLeftBinding::new);
        add(R.layout.navigation_left_header, "navigation_left_header", NavigationLeftHeaderBinding::new);
        add(R.layout.feed_entrance, "feed_entrance", FeedEntranceBinding::new);
        add(R.layout.main_me_content, "main_me_content", MainMeContentBinding::new);
        add(R.layout.main_me_setting, "main_me_setting", MainMeSettingBinding::new);
        add(R.layout.main_fragment, "main_fragment", MainFragmentBinding::new);
        // Second use of ItemBindingComposeBindingImpl; the tag checked for this layout is
        // "layout/layout_home_follow_title_v15_0", not the item_binding_compose one.
        add(R.layout.layout_home_follow_title_v15, "layout_home_follow_title_v15", ItemBindingComposeBindingImpl::new);
        add(R.layout.dialog_ping_url_post, "dialog_ping_url_post", databinding.DialogPingUrlPostBinding::new);
        add(R.layout.item_permissions, "item_permissions", ItemPermissionsBinding::new);
        // R.layout.test expects the tag "layout/test_0" and is built as TestFragmentBinding; the
        // class name need not follow the layout name, only the tag stem must.
        add(R.layout.test, "test", TestFragmentBinding::new);
        add(R.layout.item_notification_album_like, "item_notification_album_like", ItemNotificationAlbumLikeBinding::new);
        add(R.layout.item_notification_feed_like, "item_notification_feed_like", ItemNotificationFeedLikeBinding::new);
        add(R.layout.item_user_profile_item, "item_user_profile_item", ItemUserProfileItemBinding::new);
        add(R.layout.item_user_profile_avatar, "item_user_profile_avatar", ItemUserProfileAvatarBinding::new);
        add(R.layout.item_log_file, "item_log_file", databinding.ItemLogFileBinding::new);
        // Same class as item_contact, but this root must carry "layout/entity_item_message_0".
        add(R.layout.entity_item_message, "entity_item_message", ItemContactBinding::new);
        add(R.layout.item_message_extra, "item_message_extra", ItemMessageExtraBinding::new);
        add(R.layout.layout_chat_deadline_alert, "layout_chat_deadline_alert", LayoutChatDeadlineAlertBinding::new);
        add(R.layout.item_chating_mine_card, "item_chating_mine_card", ItemChatingMineCardBinding::new);
        add(R.layout.item_chating_user_card, "item_chating_user_card", ItemChatingUserCardBinding::new);
        add(R.layout.item_collection, "item_collection", ItemCollectionBinding::new);
        // end of main, me, settings, users and messages
        // products, nodes, ratings, charts, app pages and albums
        add(R.layout.album_test_view, "album_test_view", AlbumTestViewBinding::new);
        // Product, node, rating, app page and album layouts; several bind to classes whose names
        // differ from the layout's, while the tag stem stays the layout name.
        add(R.layout.album_detail_v8, "album_detail_v8", AlbumDetailV8BindingImpl::new);
        add(R.layout.item_product_brand, "item_product_brand", ItemProductBrandBinding::new);
        add(R.layout.item_product_brand_layout, "item_product_brand_layout", ItemProductBrandLayoutBinding::new);
        add(R.layout.item_product_brand_left_item, "item_product_brand_left_item", ItemProductBrandLeftItemBinding::new);
        add(R.layout.album_detail, "album_detail", ActivityAlbumDetailBinding::new);
        add(R.layout.album_item_base_info, "album_item_base_info", AlbumItemBaseInfoBinding::new);
        add(R.layout.dialog_album_mobileapp_note, "dialog_album_mobileapp_note", DialogAlbumMobileappNoteBinding::new);
        add(R.layout.item_mobile_album_app, "item_mobile_album_app", ItemAlbumMobileAppBinding::new);
        add(R.layout.item_album_app_switch, "item_album_app_switch", ItemAlbumAppSwitchBinding::new);
        add(R.layout.app_view_v8, "app_view_v8", AppViewV8BindingImpl::new);
        add(R.layout.app_view_recycler, "app_view_recycler", AppViewRecyclerBinding::new);
        add(R.layout.app_view_base_info, "app_view_base_info", AppViewBaseInfoBinding::new);
        add(R.layout.new_app_view, "new_app_view", NewAppViewBinding::new);
        add(R.layout.activity_album_detailbeta, "activity_album_detailbeta", AlbumDetailBinding::new);
        add(R.layout.item_album_app, "item_album_app", ItemAlbumAppBinding::new);
        add(R.layout.dialog_albumitem_note, "dialog_albumitem_note", DialogAlbumItemNoteBinding::new);
        add(R.layout.app_home, "app_home", AppHomeBinding::new);
        add(R.layout.app_node_community_header, "app_node_community_header", AppNodeCommunityHeaderBindingImpl::new);
        add(R.layout.product_rating_detail, "product_rating_detail", ProductRatingDetailBinding::new);
        add(R.layout.product_node_toolbar_content, "product_node_toolbar_content", ProductNodeToolbarContentBinding::new);
        add(R.layout.item_node_rating, "item_node_rating", ItemNodeRatingBinding::new);
        add(R.layout.item_node_rating_selector, "item_node_rating_selector", ItemNodeRatingSelectorBinding::new);
        // end of products, nodes, ratings, charts, app pages and albums
        // kit, card holders and utilities
        add(R.layout.item_app_image_scroll_card_item, "item_app_image_scroll_card_item", ItemAppImageScrollCardItemBindingImpl::new);
        add(R.layout.item_image_carousel_card1_item, "item_image_carousel_card1_item", ItemImageCarouselCard1ItemBinding::new);
        add(R.layout.item_title_view, "item_title_view", ItemTitleViewBinding::new);
        add(R.layout.item_small_scroll_card, "item_small_scroll_card", ItemSmallScrollCardBinding::new);
        add(R.layout.item_icon_mini_scroll_card, "item_icon_mini_scroll_card", ItemIconMiniScrollCardBinding::new);
        // item_hot_list is built as SearchListBinding while its tag stays
        // "layout/item_hot_list_0".
        add(R.layout.item_hot_list, "item_hot_list", SearchListBinding::new);
        add(R.layout.item_hot_search_list, "item_hot_search_list", ItemHotSearchListBinding::new);
        add(R.layout.item_hot_search_user, "item_hot_search_user", ItemHotSearchUserBinding::new);
        add(R.layout.search_list_card, "search_list_card", SearchListCardBinding::new);
        add(R.layout.search_hot_list_card, "search_hot_list_card", SearchHotListCardBinding::new);
        add(R.layout.item_search_hot, "item_search_hot", ItemSearchHotBinding::new);
        add(R.layout.item_feed_image, "item_feed_image", ItemFeedImageBinding::new);
        // Last registration; once the static block ends, the table is complete and is only read
        // from then on.
        add(R.layout.import_dialog, "import_dialog", databinding.ImportDialogBinding::new);
        // end of kit, card holders and utilities
    }

    /**
     * Registers a single-root layout with merge set to null. Calling it twice with one id keeps
     * only the later row, because SparseArray.put overwrites an existing key.
     */
    private static void add(int layoutId, String name, Single single) {
        LAYOUTS.put(layoutId, new Entry(name, single, null));
    }

    /**
     * Registers a layout with several roots, leaving single null so the one-view overload refuses
     * it.
     */
    private static void addMerge(int layoutId, String name, Merge merge) {
        LAYOUTS.put(layoutId, new Entry(name, null, merge));
    }

    /**
     * Shared gate of both getDataBinder overloads. An id missing from the table yields null, which
     * the callers pass on. A known id whose view tag is anything but "layout/<name>_0" throws
     * IllegalArgumentException naming the layout and the tag received. Example: R.layout.search
     * with a root tagged "layout/search_1" throws, while "layout/search_0" returns the row.
     */
    private static Entry checked(int layoutId, View view) {
        Entry entry = LAYOUTS.get(layoutId);
        if (entry == null) {
            return null;
        }
        // getTag may return any object or null; since the expected String's equals is called on
        // the tag, a null tag or a non-String tag simply fails the check and leads to the
        // exception.
        Object tag = view.getTag();
        // The expected tag is rebuilt from the stored name on each call; the suffix is always
        // "_0".
        if (!("layout/" + entry.name + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + entry.name + " is invalid. Received: " + tag);
        }
        return entry;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag check runs before the kind check, so a wrong tag throws even for the merge-only
        // entry that would otherwise give null.
        Entry entry = checked(layoutId, view);
        // null here means either an unknown id or the merge entry expandabletextview, which this
        // one-view overload does not build.
        if (entry == null || entry.single == null) {
            return null;
        }
        // The same view that passed the tag check becomes the binding's root.
        return entry.single.create(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is read, so an empty array cannot
        // cause an index error.
        if (views == null || views.length == 0) {
            return null;
        }
        // Only the first root's tag is compared; the rest of the array goes to the factory as it
        // is.
        Entry entry = checked(layoutId, views[0]);
        // Every row made by add has merge null, so calling this overload for a single-root layout
        // returns null once its tag passes.
        if (entry == null || entry.merge == null) {
            return null;
        }
        // The whole array, in the caller's order, goes to the merge constructor.
        return entry.merge.create(component, views);
    }

    @Override
    public int getLayoutId(String tag) {
        // Linear scan over every row, building each expected tag as it goes, so the cost grows
        // with the table size. The walk is in ascending layout id order, so when two rows share a
        // name the lower id is returned.
        for (int i = 0; i < LAYOUTS.size(); i++) {
            // Only the "_0" form is recognised here: a tag such as "layout/home_1" matches no row
            // and ends with 0.
            if (("layout/" + LAYOUTS.valueAt(i).name + "_0").equals(tag)) {
                return LAYOUTS.keyAt(i);
            }
        }
        // 0 answers an unknown or null tag; Android resource ids are nonzero, so it cannot be
        // mistaken for a registered layout.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // BR defines only _all, equal to 0, so that is the one id with a name; every other id maps
        // to null.
        return id == BR._all ? "_all" : null;
    }
}
