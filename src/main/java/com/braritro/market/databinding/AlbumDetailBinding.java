/*
 * Binds the album page header to an AlbumHeaderPresenter and a ThemeHelper. Views are found with
 * findViewById instead of a slot table. setPresenter registers mRebind, so each presenter property
 * change invalidates the binding, and executeBindings then applies the theme colour and, if a
 * presenter is present, the title, user name and follow state.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;

import com.braritro.market.R;
import com.braritro.market.util.ThemeHelper;
import com.braritro.market.view.album.AlbumHeaderPresenter;
import com.braritro.market.widget.CommentBar;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Binding of the v2 album page (activity_album_detailbeta): its header shows the presenter's album
 * (title, user, follow) and follows its changes.
 */
public class AlbumDetailBinding extends ViewsOnlyBinding {
    @NonNull public final AppBarLayout appBar;
    @NonNull public final CollapsingToolbarLayout collapsingToolbar;
    @NonNull public final ImageView backgroundView;
    @NonNull public final TextView titleView;
    @NonNull public final View userInfoView;
    @NonNull public final TextView userNameView;
    @NonNull public final TextView followView;
    @NonNull public final Toolbar toolbar;
    @NonNull public final CommentBar commentBar;
    @Nullable private AlbumHeaderPresenter mPresenter;
    @Nullable private ThemeHelper mThemeHelper;
    private final Observable.OnPropertyChangedCallback mRebind = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            invalidateAll();
        }
    };

    public AlbumDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Each field holds whatever findViewById returns, so every id here must be present in the
        // inflated layout.
        appBar = root.findViewById(R.id.app_bar);
        collapsingToolbar = root.findViewById(R.id.collapsing_toolbar);
        backgroundView = root.findViewById(R.id.background_view);
        titleView = root.findViewById(R.id.title_view);
        userInfoView = root.findViewById(R.id.user_info_view);
        userNameView = root.findViewById(R.id.user_name_view);
        followView = root.findViewById(R.id.follow_view);
        toolbar = root.findViewById(R.id.toolbar);
        commentBar = root.findViewById(R.id.comment_bar);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Moves mRebind from the old presenter to the new one, so only the current presenter triggers
     * rebinds. Setting the same presenter twice never registers the callback twice.
     */
    public void setPresenter(@Nullable AlbumHeaderPresenter presenter) {
        if (mPresenter != null) mPresenter.removeOnPropertyChangedCallback(mRebind);
        mPresenter = presenter;
        if (presenter != null) presenter.addOnPropertyChangedCallback(mRebind);
        invalidateAll();
    }

    public void setThemeHelper(@Nullable ThemeHelper themeHelper) {
        // Unlike ActivityAlbumDetailBinding.setTransformation, this invalidates, so the new colour
        // appears on the next bind.
        mThemeHelper = themeHelper;
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        super.executeBindings();
        // Runs before the presenter check, so the app bar is tinted even while no presenter is
        // set.
        if (mThemeHelper != null) appBar.setBackgroundColor(mThemeHelper.getColorPrimary());
        // Without a presenter the text views keep their previous content.
        if (mPresenter == null) return;
        titleView.setText(mPresenter.getAlbumTitle());
        userNameView.setText(mPresenter.getUserName());
        followView.setText(mPresenter.isFollowed() ? R.string.album_followed : R.string.album_follow);
        // Hidden while loading or when the viewer owns the album. For example, isLoading false and
        // isOwner false shows the button; isOwner true hides it.
        followView.setVisibility(mPresenter.isLoading() || mPresenter.isOwner() ? View.GONE : View.VISIBLE);
    }
}
