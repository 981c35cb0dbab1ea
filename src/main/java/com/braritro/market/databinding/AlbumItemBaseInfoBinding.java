/*
 * Binds the album info block. Four views are resolved by slot, and mRebind ties rebinds to the
 * AlbumViewModel's property changes. executeBindings writes only statsView; the description, its
 * switch and the add button are held but not written here.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;

import com.braritro.market.R;
import com.braritro.market.view.album.AlbumViewModel;
import com.braritro.market.view.album.newalbum.AlbumStatsView;

/**
 * Binding of the album_item_base_info layout, the album editor's info block: the description, its
 * "more" switch, the album's counts and the button that adds apps. The counts follow the view model.
 */
public class AlbumItemBaseInfoBinding extends ViewsOnlyBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1 to 4 follow this order; slot 0 is the root.
        sViewsWithIds.put(R.id.content_text, 1);
        sViewsWithIds.put(R.id.follow_view, 2);
        sViewsWithIds.put(R.id.stats_view, 3);
        sViewsWithIds.put(R.id.add_button, 4);
    }

    @NonNull
    public final TextView contentText;
    @NonNull
    public final TextView followView;
    @NonNull
    public final AlbumStatsView statsView;
    @NonNull
    public final Button addButton;
    @Nullable
    protected AlbumViewModel mViewModel;
    private final Observable.OnPropertyChangedCallback mRebind = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            invalidateAll();
        }
    };

    public AlbumItemBaseInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the four mapped ids plus slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private AlbumItemBaseInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.contentText = (TextView) bindings[1];
        this.followView = (TextView) bindings[2];
        this.statsView = (AlbumStatsView) bindings[3];
        this.addButton = (Button) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Moves mRebind from the old model to the new one. Null detaches and leaves the stats as they
     * were.
     */
    public void setViewModel(@Nullable AlbumViewModel viewModel) {
        if (mViewModel != null) mViewModel.removeOnPropertyChangedCallback(mRebind);
        mViewModel = viewModel;
        if (viewModel != null) viewModel.addOnPropertyChangedCallback(mRebind);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        super.executeBindings();
        // The album is passed as it stands, even when getAlbum returns null. With no model,
        // statsView is not touched.
        if (mViewModel != null) statsView.setAlbum(mViewModel.getAlbum());
    }
}
