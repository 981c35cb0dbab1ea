/*
 * Holds direct references to the 30 views of a full-screen picture detail layout, cast once from
 * fixed slots of the array that mapBindings returns. It keeps two values. The click presenter is
 * put on twelve clickable views as soon as it is set. The feed's avatar URL is loaded straight
 * into the author's icon. Neither setter waits for a rebind; each acts on the views at once, so
 * the views reflect only the values last passed in. Instances come from inflate or bind, which go
 * through DataBindingUtil with the item_coolpic_detail layout.
 */
package com.braritro.market.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import com.braritro.market.R;
import com.braritro.market.imageloader.ImageRequests;
import com.braritro.market.model.Feed;
import com.braritro.market.view.wallpaper.coolpic.CoolPicViewPager;
import com.braritro.market.widget.view.ImageIndicatorView;

/**
 * Binding of the item_coolpic_detail layout, a picture feed on the whole screen: the pictures'
 * pager, the author's bar, the size and collect row and the like, reply, collect and share bar.
 * The presenter gets the clicks of the bars' buttons; the feed shows its author's avatar.
 */
public class ItemCoolpicDetailBinding extends ViewsOnlyBinding {
    /**
     * Maps each view id to its slot in the array from mapBindings. Slot 0 is the root, so ids
     * start at 1, and these 29 entries plus the root give the size 30 passed in the constructor.
     * Adding a view needs a new id at the next index, a larger size and a new field cast from that
     * slot.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.view_pager, 1);
        sViewsWithIds.put(R.id.top_shade_cover, 2);
        sViewsWithIds.put(R.id.bottom_shade_cover, 3);
        sViewsWithIds.put(R.id.header_bar, 4);
        sViewsWithIds.put(R.id.back_button, 5);
        sViewsWithIds.put(R.id.user_icon_image, 6);
        sViewsWithIds.put(R.id.user_name_text, 7);
        sViewsWithIds.put(R.id.user_action_button, 8);
        sViewsWithIds.put(R.id.follow_button, 9);
        sViewsWithIds.put(R.id.share_button, 10);
        sViewsWithIds.put(R.id.more_button, 11);
        sViewsWithIds.put(R.id.bottom_container, 12);
        sViewsWithIds.put(R.id.indicator_view, 13);
        sViewsWithIds.put(R.id.size_view_container, 14);
        sViewsWithIds.put(R.id.pic_size_text, 15);
        sViewsWithIds.put(R.id.collect_notice, 16);
        sViewsWithIds.put(R.id.pic_change_notice, 17);
        sViewsWithIds.put(R.id.save_button, 18);
        sViewsWithIds.put(R.id.top_bar_background, 19);
        sViewsWithIds.put(R.id.top_bar, 20);
        sViewsWithIds.put(R.id.like_layout, 21);
        sViewsWithIds.put(R.id.like_icon, 22);
        sViewsWithIds.put(R.id.like_count, 23);
        sViewsWithIds.put(R.id.comment_layout, 24);
        sViewsWithIds.put(R.id.reply_count, 25);
        sViewsWithIds.put(R.id.collect_icon, 26);
        sViewsWithIds.put(R.id.collect_count, 27);
        sViewsWithIds.put(R.id.share_layout, 28);
        sViewsWithIds.put(R.id.share_count, 29);
    }

    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final CoolPicViewPager viewPager;
    @NonNull
    public final View topShadeCover;
    @NonNull
    public final View bottomShadeCover;
    @NonNull
    public final LinearLayout headerBar;
    @NonNull
    public final TextView backButton;
    @NonNull
    public final ImageView userIconImage;
    @NonNull
    public final TextView userNameText;
    @NonNull
    public final FrameLayout userActionButton;
    @NonNull
    public final TextView followButton;
    @NonNull
    public final TextView shareButton;
    @NonNull
    public final TextView moreButton;
    @NonNull
    public final LinearLayout bottomContainer;
    @NonNull
    public final ImageIndicatorView indicatorView;
    @NonNull
    public final LinearLayout sizeViewContainer;
    @NonNull
    public final TextView picSizeText;
    @NonNull
    public final TextView collectNotice;
    @NonNull
    public final TextView picChangeNotice;
    @NonNull
    public final TextView saveButton;
    @NonNull
    public final View topBarBackground;
    @NonNull
    public final LinearLayout topBar;
    @NonNull
    public final LinearLayout likeLayout;
    @NonNull
    public final ImageView likeIcon;
    @NonNull
    public final TextView likeCount;
    @NonNull
    public final LinearLayout commentLayout;
    @NonNull
    public final TextView replyCount;
    @NonNull
    public final ImageView collectIcon;
    @NonNull
    public final TextView collectCount;
    @NonNull
    public final LinearLayout shareLayout;
    @NonNull
    public final TextView shareCount;
    /**
     * Kept only so getPresenter can return it; the clicks themselves go to the listener set on
     * each view.
     */
    @Nullable
    private View.OnClickListener mPresenter;
    /**
     * Stored for getFeed; setting it loads the avatar but fills no other view.
     */
    @Nullable
    private Feed mFeed;

    public ItemCoolpicDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree once and returns 30 views indexed as in
        // sViewsWithIds; the private constructor then casts each slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, null, sViewsWithIds));
    }

    private ItemCoolpicDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding tracks; none here.
        super(bindingComponent, root, 0);
        // Slot 0 is the root view itself, which must be a FrameLayout or this cast fails.
        this.rootView = (FrameLayout) bindings[0];
        this.viewPager = (CoolPicViewPager) bindings[1];
        this.topShadeCover = (View) bindings[2];
        this.bottomShadeCover = (View) bindings[3];
        this.headerBar = (LinearLayout) bindings[4];
        this.backButton = (TextView) bindings[5];
        this.userIconImage = (ImageView) bindings[6];
        this.userNameText = (TextView) bindings[7];
        this.userActionButton = (FrameLayout) bindings[8];
        this.followButton = (TextView) bindings[9];
        this.shareButton = (TextView) bindings[10];
        this.moreButton = (TextView) bindings[11];
        this.bottomContainer = (LinearLayout) bindings[12];
        this.indicatorView = (ImageIndicatorView) bindings[13];
        this.sizeViewContainer = (LinearLayout) bindings[14];
        this.picSizeText = (TextView) bindings[15];
        this.collectNotice = (TextView) bindings[16];
        this.picChangeNotice = (TextView) bindings[17];
        this.saveButton = (TextView) bindings[18];
        this.topBarBackground = (View) bindings[19];
        this.topBar = (LinearLayout) bindings[20];
        this.likeLayout = (LinearLayout) bindings[21];
        this.likeIcon = (ImageView) bindings[22];
        this.likeCount = (TextView) bindings[23];
        this.commentLayout = (LinearLayout) bindings[24];
        this.replyCount = (TextView) bindings[25];
        this.collectIcon = (ImageView) bindings[26];
        this.collectCount = (TextView) bindings[27];
        this.shareLayout = (LinearLayout) bindings[28];
        this.shareCount = (TextView) bindings[29];
        // Tags the root with this binding so DataBindingUtil can find it again from the view.
        setRootTag(root);
        invalidateAll();
    }

    /** The presenter gets the clicks of the bars' buttons. */
    public void setPresenter(@Nullable View.OnClickListener presenter) {
        mPresenter = presenter;
        // The one listener, or null which removes the clicks, goes on each of these twelve views.
        // Views not listed, such as followButton, likeIcon and the count texts, get no listener
        // from here.
        for (View view : new View[]{userActionButton, userIconImage, userNameText, commentLayout, likeLayout, shareLayout, saveButton, shareButton, moreButton, backButton, collectNotice, picChangeNotice}) {
            view.setOnClickListener(presenter);
        }
    }

    @Nullable
    public View.OnClickListener getPresenter() {
        return mPresenter;
    }

    public void setFeed(@Nullable Feed feed) {
        mFeed = feed;
        // Nothing is loaded for a null feed or an empty avatar. The icon then keeps whatever it
        // showed before, so a feed set after one with an avatar leaves the older picture in place.
        if (feed != null && !TextUtils.isEmpty(feed.getUserAvatar())) {
            // Loads through the app's image request builder with the icon's own Context, so the
            // caller passes in no Context.
            ImageRequests.with(userIconImage.getContext()).load(feed.getUserAvatar()).into(userIconImage);
        }
    }

    @Nullable
    public Feed getFeed() {
        return mFeed;
    }

    public static ItemCoolpicDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The return type is inferred from the caller; DataBindingUtil gives back the binding
        // generated for item_coolpic_detail.
        return DataBindingUtil.inflate(inflater, R.layout.item_coolpic_detail, root, attachToRoot);
    }

    public static ItemCoolpicDetailBinding bind(@NonNull View view) {
        // Returns the binding of a view already inflated from this layout.
        return DataBindingUtil.bind(view);
    }
}
