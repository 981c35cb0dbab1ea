/*
 * Binds the album detail header to an AlbumViewModel. The constructor resolves 18 views through
 * sViewsWithIds and mapBindings, then casts each array slot to its public field. setViewModel
 * registers mRebind on the model, so any property change invalidates the binding, and
 * executeBindings later writes the title, owner name, follow text and avatar. setTransformation
 * and setClickListener act outside that cycle: the transformation is only read at the next bind,
 * and the listener goes straight onto the follow button. updateAlbumInfo forces the header to
 * refresh at once.
 */
package com.braritro.market.databinding;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;

import com.braritro.market.R;
import com.braritro.market.imageloader.ImageLoader;
import com.braritro.market.view.album.AlbumViewModel;
import com.braritro.market.widget.CommentBar;
import com.braritro.market.widget.slidr.ScrollStateViewPager;
import com.bumptech.glide.load.Transformation;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of the album_detail layout, the album editor: a header with the album's picture, owner
 * and follow button, its tabs (apps and comments) and the comment bar. The header follows the view
 * model (updateAlbumInfo).
 */
public class ActivityAlbumDetailBinding extends ViewsOnlyBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each id's position decides its slot: entry i maps to slot i + 1, so app_bar is slot 1
        // and comment_bar is slot 18. Reordering this array shifts every cast in the private
        // constructor.
        int[] ids = {R.id.app_bar, R.id.collapsing_toolbar, R.id.logo_view, R.id.logo_overlay, R.id.content_layout,
                R.id.avatar_view, R.id.title_text, R.id.user_button, R.id.action_view, R.id.info_block,
                R.id.info_container, R.id.alpha_view, R.id.toolbar_container, R.id.toolbar, R.id.compact_toolbar,
                R.id.tab_layout, R.id.view_pager, R.id.comment_bar};
        for (int i = 0; i < ids.length; i++) sViewsWithIds.put(ids[i], i + 1);
    }

    @NonNull public final AppBarLayout appBar;
    @NonNull public final CollapsingToolbarLayout collapsingToolbar;
    @NonNull public final ImageView logoView;
    @NonNull public final View logoOverlay;
    @NonNull public final LinearLayout contentLayout;
    @NonNull public final ImageView avatarView;
    @NonNull public final TextView titleText;
    @NonNull public final TextView userButton;
    @NonNull public final Button actionView;
    @NonNull public final LinearLayout infoBlock;
    @NonNull public final LinearLayout infoContainer;
    @NonNull public final View alphaView;
    @NonNull public final LinearLayout toolbarContainer;
    @NonNull public final Toolbar toolbar;
    @NonNull public final View compactToolbar;
    @NonNull public final TabLayout tabLayout;
    @NonNull public final ScrollStateViewPager viewPager;
    @NonNull public final CommentBar commentBar;
    @Nullable protected AlbumViewModel mViewModel;
    @Nullable protected Transformation<Bitmap> mTransformation;
    private final Observable.OnPropertyChangedCallback mRebind = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            invalidateAll();
        }
    };

    public ActivityAlbumDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the 18 mapped ids plus slot 0, which the constructor never reads. mapBindings runs
        // before this(...), so the array exists before any final field is assigned.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, null, sViewsWithIds));
    }

    /**
     * Takes the mapped array as a parameter so the final view fields can be assigned from it after
     * super().
     */
    private ActivityAlbumDetailBinding(DataBindingComponent bindingComponent, View root, Object[] b) {
        super(bindingComponent, root, 0);
        appBar = (AppBarLayout) b[1];
        collapsingToolbar = (CollapsingToolbarLayout) b[2];
        logoView = (ImageView) b[3];
        logoOverlay = (View) b[4];
        contentLayout = (LinearLayout) b[5];
        avatarView = (ImageView) b[6];
        titleText = (TextView) b[7];
        userButton = (TextView) b[8];
        actionView = (Button) b[9];
        infoBlock = (LinearLayout) b[10];
        infoContainer = (LinearLayout) b[11];
        alphaView = (View) b[12];
        toolbarContainer = (LinearLayout) b[13];
        toolbar = (Toolbar) b[14];
        compactToolbar = (View) b[15];
        tabLayout = (TabLayout) b[16];
        viewPager = (ScrollStateViewPager) b[17];
        commentBar = (CommentBar) b[18];
        // Stores the binding on the root view, so the root can later lead back to this binding.
        setRootTag(root);
        // Schedules the first bind. With no view model yet, executeBindings returns early and the
        // header keeps the layout's own content.
        invalidateAll();
    }

    /**
     * Unhooks mRebind from the previous model before hooking the new one, so the old model's
     * changes stop rebinding this page. Passing the same model again removes and re-adds the
     * callback, so it is never registered twice. Null just detaches.
     */
    public void setViewModel(@Nullable AlbumViewModel viewModel) {
        if (mViewModel != null) mViewModel.removeOnPropertyChangedCallback(mRebind);
        mViewModel = viewModel;
        if (viewModel != null) viewModel.addOnPropertyChangedCallback(mRebind);
        invalidateAll();
    }

    /** The shape of the owner's avatar. */
    public void setTransformation(@Nullable Transformation<Bitmap> transformation) {
        // Does not invalidate, so the new shape only applies at the next executeBindings. Set it
        // before setViewModel, or call updateAlbumInfo afterwards.
        mTransformation = transformation;
    }

    /** Told of taps on the follow button (action_view). */
    public void setClickListener(@Nullable View.OnClickListener listener) {
        // Set directly on the button, outside the binding cycle, so it takes effect at once. Null
        // clears it.
        actionView.setOnClickListener(listener);
    }

    /** Shows the album's owner, avatar and follow state again. */
    public void updateAlbumInfo() {
        // invalidateAll only marks the bindings dirty. executePendingBindings then runs them
        // synchronously instead of waiting for the next scheduled pass.
        invalidateAll();
        executePendingBindings();
    }

    @Override
    protected void executeBindings() {
        super.executeBindings();
        // Without a model or an album, every view keeps whatever it showed last; nothing is
        // cleared.
        if (mViewModel == null || mViewModel.getAlbum() == null) return;
        titleText.setText(mViewModel.getTitle());
        userButton.setText(mViewModel.getAlbum().getUserName());
        // A followed album shows album_followed, any other album_follow.
        actionView.setText(mViewModel.isFollowed() ? R.string.album_followed : R.string.album_follow);
        String avatar = mViewModel.getUserAvatar();
        // A null or empty avatar URL skips loading, so avatarView keeps its previous image.
        if (avatar != null && !avatar.isEmpty()) {
            // mTransformation may be null here and is passed as it stands.
            ImageLoader.getInstance().displayImage(avatarView.getContext(), avatar, avatarView, null, null, mTransformation, null);
        }
    }
}
