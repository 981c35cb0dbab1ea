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

    private interface Single {
        ViewDataBinding create(DataBindingComponent component, View root);
    }

    private interface Merge {
        ViewDataBinding create(DataBindingComponent component, View[] roots);
    }

    private record Entry(String name, Single single, Merge merge) {
    }

    private static final SparseArray<Entry> LAYOUTS = new SparseArray<>();

    static {
        add(R.layout.album_header_view, "album_header_view", AlbumHeaderViewBindingImpl::new);
        add(R.layout.center_v8s, "center_v8s", CenterV8sBinding::new);
        add(R.layout.create_ranking, "create_ranking", CreateRankingBindingImpl::new);
        add(R.layout.data_list_category, "data_list_category", DataListCategoryBindingImpl::new);
        add(R.layout.dialog_ad_card, "dialog_ad_card", DialogAdCardBindingImpl::new);
        add(R.layout.dialog_edit_submit, "dialog_edit_submit", DialogEditSubmitBindingImpl::new);
        addMerge(R.layout.expandabletextview, "expandabletextview", ExpandabletextviewBindingImpl::new);
        add(R.layout.feed_reply_view, "feed_reply_view", FeedReplyViewBindingImpl::new);
        add(R.layout.feed_warning, "feed_warning", FeedWarningBindingImpl::new);
        add(R.layout.good_loading_dialog, "good_loading_dialog", GoodLoadingDialogBindingImpl::new);
        add(R.layout.headline_wrap, "headline_wrap", HeadlineWrapBinding::new);
        add(R.layout.item_anything_list_header, "item_anything_list_header", ItemAnythingListHeaderBindingImpl::new);
        add(R.layout.item_bind_goods_child, "item_bind_goods_child", ItemBindGoodsChildBindingImpl::new);
        add(R.layout.item_capsule_list, "item_capsule_list", ItemCapsuleListBindingImpl::new);
        add(R.layout.item_channel_tab_compose, "item_channel_tab_compose", ItemChannelTabComposeBindingImpl::new);
        add(R.layout.item_dp_video_card, "item_dp_video_card", ItemDpVideoCardBindingImpl::new);
        add(R.layout.item_feed_article_part, "item_feed_article_part", ItemFeedArticlePartBinding::new);
        add(R.layout.item_feed_bind_goods, "item_feed_bind_goods", ItemFeedBindGoodsBindingImpl::new);
        add(R.layout.item_feed_rating_data, "item_feed_rating_data", ItemFeedRatingDataBindingImpl::new);
        add(R.layout.item_feed_sub_type_view, "item_feed_sub_type_view", ItemFeedSubTypeViewBindingImpl::new);
        add(R.layout.item_good_goods_add, "item_good_goods_add", ItemGoodGoodsAddBindingImpl::new);
        add(R.layout.item_goods_search_header, "item_goods_search_header", ItemGoodsSearchHeaderBindingImpl::new);
        add(R.layout.item_headline_title, "item_headline_title", ItemHeadlineTitleBindingImpl::new);
        add(R.layout.item_modify_nodes_child, "item_modify_nodes_child", ItemModifyNodesChildBindingImpl::new);
        add(R.layout.item_new_center_login, "item_new_center_login", ItemNewCenterLoginBindingImpl::new);
        add(R.layout.item_notification_tip, "item_notification_tip", ItemNotificationTipBindingImpl::new);
        add(R.layout.item_product_placeholder, "item_product_placeholder", ItemProductPlaceholderBindingImpl::new);
        add(R.layout.item_relative_child, "item_relative_child", ItemRelativeChildBindingImpl::new);
        add(R.layout.item_relative_info_with_recommend, "item_relative_info_with_recommend", ItemRelativeInfoWithRecommendBindingImpl::new);
        add(R.layout.item_user_info_part, "item_user_info_part", ItemUserInfoPartBindingImpl::new);
        add(R.layout.loading_view, "loading_view", LoadingViewBindingImpl::new);
        add(R.layout.main_group_user_part, "main_group_user_part", MainGroupUserPartBinding::new);
        add(R.layout.submit_feed_new_goods, "submit_feed_new_goods", SubmitFeedNewGoodsBindingImpl::new);
        add(R.layout.tag_product_owner, "tag_product_owner", TagProductOwnerBindingImpl::new);
        add(R.layout.user_toolbar, "user_toolbar", UserToolbarBindingImpl::new);
        add(R.layout.video_close, "video_close", VideoCloseBindingImpl::new);
        add(R.layout.view_custom_product_form, "view_custom_product_form", ViewCustomProductFormBindingImpl::new);
    }

    private static void add(int layoutId, String name, Single single) {
        LAYOUTS.put(layoutId, new Entry(name, single, null));
    }

    private static void addMerge(int layoutId, String name, Merge merge) {
        LAYOUTS.put(layoutId, new Entry(name, null, merge));
    }

    private static Entry checked(int layoutId, View view) {
        Entry entry = LAYOUTS.get(layoutId);
        if (entry == null) {
            return null;
        }
        Object tag = view.getTag();
        if (!("layout/" + entry.name + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + entry.name + " is invalid. Received: " + tag);
        }
        return entry;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Entry entry = checked(layoutId, view);
        if (entry == null || entry.single == null) {
            return null;
        }
        return entry.single.create(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        Entry entry = checked(layoutId, views[0]);
        if (entry == null || entry.merge == null) {
            return null;
        }
        return entry.merge.create(component, views);
    }

    @Override
    public int getLayoutId(String tag) {
        for (int i = 0; i < LAYOUTS.size(); i++) {
            if (("layout/" + LAYOUTS.valueAt(i).name + "_0").equals(tag)) {
                return LAYOUTS.keyAt(i);
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return id == BR._all ? "_all" : null;
    }
}
