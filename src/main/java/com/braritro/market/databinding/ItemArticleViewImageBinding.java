/*
 * Maps the article picture layout's views into final fields in one pass and binds no variables. A
 * static table gives each view id an index. mapBindings fills an array from that table, and the
 * constructor casts each slot to its field, so the table and the casts must agree.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braritro.market.widget.GifMonitorView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;

/**
 * Binding of the item_article_view_image layout: one picture of an article with its description, the fade over
 * a cut tall picture and its live-photo and HDR signs. No variables.
 */
public class ItemArticleViewImageBinding extends ViewsOnlyBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView ivCover;
    @NonNull
    public final View shadowView;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final GifMonitorView monitorView;
    @NonNull
    public final View livePhotoTag;
    @NonNull
    public final ImageView livePhotoIcon;
    @NonNull
    public final View hdrView;

    static {
        // Indexes start at 1 because slot 0 of the mapped array is the root. The monitor view is a
        // GifMonitorView and is cast to that type below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_cover, 1);
        sViewsWithIds.put(R.id.shadow_view, 2);
        sViewsWithIds.put(R.id.tv_desc, 3);
        sViewsWithIds.put(R.id.monitor_view, 4);
        sViewsWithIds.put(R.id.live_photo_tag, 5);
        sViewsWithIds.put(R.id.live_photo_icon, 6);
        sViewsWithIds.put(R.id.hdr_view, 7);
    }

    public ItemArticleViewImageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eight slots hold the root in slot 0 plus the seven mapped views. Adding a view means
        // raising this count and adding its id to the table.
        Object[] bindings = mapBindings(bindingComponent, root, 8, null, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.ivCover = (ImageView) bindings[1];
        this.shadowView = (View) bindings[2];
        this.tvDesc = (TextView) bindings[3];
        this.monitorView = (GifMonitorView) bindings[4];
        this.livePhotoTag = (View) bindings[5];
        this.livePhotoIcon = (ImageView) bindings[6];
        this.hdrView = (View) bindings[7];
        // The root's tag is cleared just above and then set by setRootTag, in that order.
        setRootTag(root);
        invalidateAll();
    }
}
