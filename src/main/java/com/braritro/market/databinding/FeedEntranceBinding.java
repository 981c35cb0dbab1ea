/*
 * Finds the entrance screen's background, mask, toolbar, action container and icons by id, offers
 * inflate for the feed_entrance layout, and routes every tappable view to one listener through
 * setClick. The fields cover only some of the views that setClick reaches; the item views and the
 * search view are looked up by id when setClick is called.
 */
package com.braritro.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.braritro.market.R;

/**
 * Binding of the post entrance: the actions over a blurred background; its variable click handles every action.
 */
public class FeedEntranceBinding extends ViewsOnlyBinding {

    @NonNull
    public final android.widget.ImageView imageBackground;
    @NonNull
    public final View maskView;
    @NonNull
    public final android.widget.FrameLayout toolbar;
    @NonNull
    public final android.widget.LinearLayout actionContainer;
    @NonNull
    public final android.widget.ImageView linkIcon;
    @NonNull
    public final android.widget.ImageView closeView;

    public FeedEntranceBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.imageBackground = root.findViewById(R.id.image_background);
        this.maskView = root.findViewById(R.id.mask_view);
        this.toolbar = root.findViewById(R.id.toolbar);
        this.actionContainer = root.findViewById(R.id.action_container);
        this.linkIcon = root.findViewById(R.id.link_icon);
        this.closeView = root.findViewById(R.id.close_view);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FeedEntranceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The result is the binding DataBindingUtil creates for R.layout.feed_entrance, cast to
        // this class by the generic return.
        return DataBindingUtil.inflate(inflater, R.layout.feed_entrance, root, attachToRoot);
    }

    /** The handler of every action of the page. */
    public void setClick(@Nullable View.OnClickListener click) {
        // The same listener goes to all nine ids, so it has to tell the views apart by getId();
        // passing null clears the listener on each of them.
        for (int id : new int[]{R.id.close_view, R.id.mask_view, R.id.item_view_1, R.id.item_view_2, R.id.item_view_3, R.id.item_view_4, R.id.item_view_5, R.id.toolbar, R.id.search_view}) {
            // Lookups start from getRoot(), so setClick works any time after construction, and
            // each call replaces the earlier listener.
            getRoot().findViewById(id).setOnClickListener(click);
        }
    }
}
