/*
 * Gives typed access to the composer's "more" panel and binds two inputs to it: one click listener
 * shared by all five entries, and a FeedUIConfig that sets the visibility of four of them. Each
 * setter stores its value and calls invalidateAll. The next binding pass then runs
 * executeBindings, which applies the listener first and the config second.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.model.FeedUIConfig;

/**
 * Binding of the submit_feed_bottom_add_more_v8 layout, the composer's "more" panel: a web link,
 * a video or music link, sharing an app and adding goods, as the UI config allows. The fragment
 * gets the clicks.
 */
public class SubmitFeedBottomAddMoreV8Binding extends ViewsOnlyBinding {
    @NonNull public final TextView addWeblink;
    @NonNull public final TextView addVideoLink;
    @NonNull public final TextView addMusic;
    @NonNull public final TextView shareArticle;
    @NonNull public final TextView addGoods;

    /**
     * Both inputs are read only in executeBindings, so they should be changed through the setters,
     * which schedule that read.
     */
    @Nullable private FeedUIConfig mFeedUiConfig;
    @Nullable private View.OnClickListener mFragment;

    public SubmitFeedBottomAddMoreV8Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        addWeblink = root.findViewById(R.id.addWeblink);
        addVideoLink = root.findViewById(R.id.addVideoLink);
        addMusic = root.findViewById(R.id.addMusic);
        shareArticle = root.findViewById(R.id.shareArticle);
        addGoods = root.findViewById(R.id.addGoods);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Storing then invalidating means the visibility change appears on the next binding pass, not
     * at once.
     */
    public void setFeedUiConfig(@Nullable FeedUIConfig config) {
        mFeedUiConfig = config;
        invalidateAll();
    }

    @Nullable
    public FeedUIConfig getFeedUiConfig() {
        return mFeedUiConfig;
    }

    @Nullable
    public View.OnClickListener getFragment() {
        return mFragment;
    }

    /**
     * Any View.OnClickListener can be passed here; it becomes the listener of all five entries on
     * the next pass.
     */
    public void setFragment(@Nullable View.OnClickListener fragment) {
        mFragment = fragment;
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        super.executeBindings();
        // Each of the five entries gets the same listener, and a null mFragment leaves all five
        // without one.
        for (View view : new View[]{addWeblink, addVideoLink, addMusic, shareArticle, addGoods}) {
            view.setOnClickListener(mFragment);
        }
        // Read into a local once. With a null config, the visibilities are left as they were, not
        // reset.
        FeedUIConfig config = mFeedUiConfig;
        if (config != null) {
            // addWeblink is never changed here, so it keeps its layout visibility. A config whose
            // canAddMusic is false, for example, sets addMusic to GONE, so it takes no space in
            // the panel.
            addVideoLink.setVisibility(config.canAddVideo() ? View.VISIBLE : View.GONE);
            addMusic.setVisibility(config.canAddMusic() ? View.VISIBLE : View.GONE);
            shareArticle.setVisibility(config.isShareAppItemVisible() ? View.VISIBLE : View.GONE);
            addGoods.setVisibility(config.isShowAddGoodsInMenuBar() ? View.VISIBLE : View.GONE);
        }
    }
}
