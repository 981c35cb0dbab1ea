/*
 * Shows one album's detail screen: a collapsing header, an item list fragment, a comment bar and a
 * toolbar menu for share, delete, edit and recommend actions. The album is restored from saved
 * state when present, otherwise fetched through the album presenter. Either way it is pushed into
 * the header presenter and then bound by bindAlbum, which attaches the list fragment and caches
 * the user name, title and description that the menu handlers read. The app bar offset listener
 * sets the toolbar title, and following the author is toggled optimistically, guarded by a pending
 * flag.
 */
package com.braritro.market.view.album;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.content.DialogInterface;
import androidx.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;

import rx.Observable;
import rx.functions.Action0;

import com.braritro.market.AppContext;
import com.braritro.market.R;
import com.braritro.market.app.BackPressHandler;
import com.braritro.market.app.BitmapTransform;
import com.braritro.market.app.SimpleSubscriber;
import com.braritro.market.component.AlbumViewModel;
import com.braritro.market.databinding.AlbumDetailBinding;
import com.braritro.market.manager.AccountManager;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.model.Album;
import com.braritro.market.network.Result;
import com.braritro.market.util.ActivityUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.ClickBinder;
import com.braritro.market.util.HtmlUtils;
import com.braritro.market.util.RxSchedulers;
import com.braritro.market.util.ThemeHelper;
import com.braritro.market.view.SimpleDialog;
import com.braritro.market.view.base.BaseActivity;
import com.braritro.market.view.base.refresh.Refreshable;
import com.braritro.market.view.feed.AlbumDeleteListener;
import com.braritro.market.view.feed.ConfirmDialog;
import com.braritro.market.widget.ToastUtils;
import com.braritro.market.widget.ToolbarHelper;

/**
 * Serves as its own back handler and as the toolbar callback registered with the toolbar helper in
 * onCreate.
 */
public class AlbumDetailActivity extends BaseActivity implements BackPressHandler, AlbumDetailContract.ToolbarCallback {

    private AlbumActionService albumActions;

    private AlbumViewModel viewModel;
    private ToolbarHelper toolbarHelper;
    private ThemeHelper themeHelper;
    private AlbumDetailBinding binding;
    private AlbumHeaderPresenter headerPresenter;
    private AlbumPresenter albumPresenter;

    /**
     * Starts as null, so the first offset callback never matches the current state and always sets
     * a state and a title.
     */
    private AppBarState appBarState;
    private Album album;
    private AlbumItemListFragment itemListFragment;
    /**
     * True while a follow or unfollow request is in flight. It blocks taps that arrive before that
     * request terminates.
     */
    private boolean followPending;
    private FragmentManager fragmentManager;
    /**
     * userName, albumTitle and albumDescription are copied from the header presenter at the end of
     * bindAlbum and stay null until an album is bound. The share, delete and edit menu actions
     * read these copies.
     */
    private String userName;
    private String albumId;
    private String albumTitle;
    private String albumDescription;

    private int touchSlop;

    private AppBarLayout appBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Holds twice the platform's scaled touch slop for this context.
        touchSlop = 2 * ViewConfiguration.get(this).getScaledTouchSlop();

        viewModel = new AlbumViewModel(getActivity());
        binding = DataBindingUtil.setContentView(this, R.layout.activity_album_detailbeta, viewModel);
        toolbarHelper = new ToolbarHelper(binding.toolbar);
        toolbarHelper.setToolbarCallback(this);

        appBar = binding.appBar;
        // The intent may carry a whole album or only its id. When the parcelable is absent, the id
        // comes from the "ALBUMID" extra instead.
        album = getIntent().getParcelableExtra("ALBUM");
        albumActions = new AlbumActionService();

        fragmentManager = getSupportFragmentManager();

        // After recreation the fragment manager still holds the earlier list fragment, so this
        // finds it. On a first launch it returns null and bindAlbum creates one.
        itemListFragment = (AlbumItemListFragment)
                fragmentManager.findFragmentById(R.id.album_list_content);

        if (album == null) {
            albumId = getIntent().getStringExtra("ALBUMID");
        } else {
            albumId = album.getAlbumId();
        }
        // Both presenters need albumId, and the header presenter also needs the album presenter,
        // so they must be built in this order and before loadAlbum runs.
        albumPresenter = new AlbumPresenter(this, albumId);
        headerPresenter = new AlbumHeaderPresenter(this, albumPresenter);
        binding.setPresenter(headerPresenter);
        loadAlbum(savedInstanceState);

        getToolbarHelper().setNavigationClickListener(view -> finish());

        themeHelper = ThemeHelper.from(getActivity());
        binding.setThemeHelper(themeHelper);
        binding.collapsingToolbar.setContentScrimColor(AppContext.getAppTheme().getColorPrimary());
        binding.collapsingToolbar.setStatusBarScrimColor(AppContext.getAppTheme().getColorPrimary());
        binding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // Offsets are ignored until an album is loaded, because the collapsed title is
                // formatted from the album's user name.
                if (headerPresenter.getAlbum() == null) {
                    return;
                }

                // An offset of 0 means fully expanded, and an offset whose magnitude reaches the
                // total scroll range means fully collapsed. For example, with a range of 300, an
                // offset of -300 collapses the bar and -120 puts it in the intermediate state.
                if (offset == 0) {
                    // Each branch acts only on a change of state, so the title is set once per
                    // transition and not on every scroll frame.
                    if (appBarState != AppBarState.EXPANDED) {
                        appBarState = AppBarState.EXPANDED;
                        getToolbarHelper().setTitle("");
                    }
                } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                    if (appBarState != AppBarState.COLLAPSED) {
                        getToolbarHelper().setTitle(getString(R.string.title_album_detail, headerPresenter.getAlbum().getUserName()));
                        appBarState = AppBarState.COLLAPSED;
                        ActivityUtils.showCollapsedTitle(getToolbarHelper());
                    }
                } else {
                    if (appBarState != AppBarState.INTERNEDIATE) {
                        if (appBarState == AppBarState.COLLAPSED) {
                        }
                        getToolbarHelper().setTitle("");
                        appBarState = AppBarState.INTERNEDIATE;
                    }
                }
            }
        });

        // Toolbar click: refresh the visible list, otherwise expand the header
        ClickBinder.bindCallback(getToolbarHelper().getToolbar(), new ClickBinder.ClickCallback() {
            @Override
            public boolean onClick(View v) {

                Fragment fragment = itemListFragment;
                boolean consumed = false;
                // A tap refreshes the list only while the fragment is a visible Refreshable, and
                // only that case reports the click as consumed. Otherwise the header is expanded
                // without animation and false is returned.
                if (fragment instanceof Refreshable && fragment.isVisible()) {
                    ((Refreshable) fragment).refresh(true);
                    consumed = true;
                } else {
                    binding.appBar.setExpanded(true, false);
                }
                return consumed;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter's pending subscriptions and releases it when the activity is
        // destroyed.
        if (albumPresenter != null) {
            albumPresenter.unsubscribe();
            albumPresenter.release();
        }
    }

    public ToolbarHelper getToolbarHelper() {
        return toolbarHelper;
    }

    private void loadAlbum(Bundle savedInstanceState) {
        // Restore path: reuses the album stored by onSaveInstanceState. It falls through to a
        // network fetch only when no bundle or no stored album exists.
        if (savedInstanceState != null) {
            Album album = (Album) savedInstanceState.getParcelable("album");
            if (album != null) {
                headerPresenter.setAlbum(album);
                headerPresenter.setLoading(false);
                // Any followAuthor count above zero counts as already following the author.
                boolean isFollowed = album.getUserAction().getFollowAuthor() > 0 ? true : false;
                headerPresenter.setFollowed(isFollowed);
                // The viewer is the owner when the album's uid matches the logged-in session's
                // uid.
                boolean isOwner = TextUtils.equals(album.getUid(), AccountManager.getInstance().getLoginSession().getUid());
                headerPresenter.setOwner(isOwner);
                albumPresenter.init(album.getAlbumId(), false);
                bindAlbum(album);
                this.album = album;
                return;
            }
        }

        // Fetch path: results are delivered on the main thread, because bindResult touches views
        // and fragments.
        albumPresenter.fetchAlbum()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Result<Album>>() {
                    @Override
                    public void onNext(Result<Album> albumResult) {
                        bindResult(albumResult);
                    }

                    public void bindResult(Result<Album> result) {
                        Album album = result.getData();
                        headerPresenter.setAlbum(album);
                        headerPresenter.setLoading(false);
                        // Repeats the same header setup as the restore path, then also invalidates
                        // the menu, since the menu was built before the album existed.
                        boolean isFollowed = album.getUserAction().getFollowAuthor() > 0 ? true : false;
                        headerPresenter.setFollowed(isFollowed);
                        boolean isOwner = TextUtils.equals(album.getUid(), AccountManager.getInstance().getLoginSession().getUid());
                        headerPresenter.setOwner(isOwner);
                        albumPresenter.init(album.getAlbumId(), false);
                        bindAlbum(album);
                        AlbumDetailActivity.this.album = album;
                        // onCreateOptionsMenu derives visibility from getAlbum(), so the menu is
                        // rebuilt only after this.album is assigned.
                        invalidateOptionsMenu();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed fetch, an error toast is the only feedback and the header is
                        // left as it was.
                        ToastUtils.showError(getActivity(), e);
                    }

                });
    }

    private void bindAlbum(final Album album) {
        setupCommentBar(album);
        // Adds a new fragment when none exists. An already added fragment is just shown, and a
        // non-added one is removed and added again in two separate transactions.
        if (itemListFragment == null) {
            itemListFragment = AlbumItemListFragment.newInstance(album);
            fragmentManager.beginTransaction().add(R.id.album_list_content, itemListFragment).commit();
        } else {
            if (itemListFragment.isAdded()) {
                fragmentManager.beginTransaction().show(itemListFragment).commit();
            } else {
                fragmentManager.beginTransaction().remove(itemListFragment).commit();
                fragmentManager.beginTransaction().add(R.id.album_list_content, itemListFragment).commit();
            }
        }
        // The list receives the album's items through a binder and uses the presenters as adapter
        // and album listener. This is redone on every bind, so a restored fragment is wired up as
        // well.
        ItemListBinder dataProvider = new ItemListBinder(itemListFragment, album.getAlbumItems());
        itemListFragment.setDataProvider(dataProvider);
        itemListFragment.setListAdapter(albumPresenter);
        itemListFragment.setAlbumListener(headerPresenter);

        loadBackground(album);
        ClickBinder.bind(binding.userInfoView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionManager.openUserSpace(
                        v.findViewById(R.id.user_logo_view),
                        album.getUid(),
                        album.getUserAvatar()
                );
            }
        });
        ClickBinder.bind(binding.followView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });
        // Copied after the header presenter holds the album, so the menu actions see the values
        // for the bound album.
        userName = headerPresenter.getUserName();
        albumTitle = headerPresenter.getAlbumTitle();
        albumDescription = headerPresenter.getAlbumDescription();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Visibility rules: recommend shows for admins only, edit for the owner only, delete for
        // either, and more only once an album is loaded.
        boolean isAdmin = AccountManager.getInstance().getLoginSession().isAdmin();
        boolean isOwner = getAlbum() != null && TextUtils.equals(AccountManager.getInstance().getLoginSession().getUid(), getAlbum().getUid());
        getMenuInflater().inflate(R.menu.album_detail, menu);
        menu.findItem(R.id.action_album_recommend).setVisible(isAdmin);
        menu.findItem(R.id.action_edit_album).setVisible(isOwner);
        menu.findItem(R.id.action_album_delete).setVisible(isAdmin || isOwner);
        boolean isRecommended = headerPresenter.isRecommended();
        // The recommend item's label switches between two fixed strings depending on the album's
        // current recommended state.
        menu.findItem(R.id.action_album_recommend).setTitle(isRecommended ? "取消推荐" : "编辑推荐");
        menu.findItem(R.id.action_more_item).setVisible(getAlbum() != null);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    private void loadBackground(Album album) {
        BitmapTransform blurTransform = new BitmapTransform() {
            @Override
            public Bitmap transform(Bitmap source) {
                Bitmap bitmap = null;
                try {
                    // Any exception from blurring is swallowed, and the transform then returns
                    // null instead of a bitmap.
                    bitmap = BitmapUtils.blur(getActivity(), source);
                } catch (Exception ignore) {
                }
                return bitmap;
            }
        };
        // Without a logo, no background is requested at all.
        if (album.getLogo() != null) {
            AppContext.getImageLoader().load(this, album.getLogo(), binding.backgroundView, null, null, blurTransform, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The album is saved so that loadAlbum can skip the network on recreation. It may be null
        // if the fetch had not finished.
        albumPresenter.saveState(outState);
        outState.putParcelable("album", headerPresenter.getAlbum());
    }

    @Override
    public boolean handleBack() {
        // Back press handling is delegated entirely to the shared activity helper.
        return ActivityUtils.backPressed(this);
    }

    public Album getAlbum() {
        return album;
    }

    private void toggleFollow() {
        // A guest is sent to login instead, and no state changes.
        if (!AccountManager.getInstance().getLoginSession().isLogin()) {
            ActionManager.openLogin(getActivity());
            return;
        }
        if (followPending) {
            return;
        }
        // The header is flipped before the request is sent, which is an optimistic update. The
        // request chosen is the opposite of the state shown before the tap.
        followPending = true;
        Observable<Result<Integer>> request;
        if (headerPresenter.isFollowed()) {
            headerPresenter.setFollowed(false);
            request = albumPresenter.unfollow(albumId);
        } else {
            headerPresenter.setFollowed(true);
            request = albumPresenter.follow(albumId);
        }
        request.observeOn(RxSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        followPending = false;
                    }
                })
                .subscribe(new SimpleSubscriber<Result<Integer>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.show(getActivity(), e.getMessage());
                        // Flips the header back to undo the optimistic change. For example,
                        // followed becomes true on the tap, the request fails, and it is set back
                        // to false.
                        headerPresenter.setFollowed(!headerPresenter.isFollowed());
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until an album is loaded, every menu item is swallowed here.
        if (headerPresenter.getAlbum() == null) {
            return true;
        }
        switch (item.getItemId()) {

            case R.id.action_share: {
                // The shared text is the user name, then the HTML-stripped title, then the album's
                // URL path. A stripped title longer than 240 characters is cut: a 300-character
                // title becomes its first 240 characters followed by "..".
                String title = String.format("%s %s", getString(R.string.action_share), userName);
                String tempAlbumTitle = HtmlUtils.stripHtml(albumTitle);
                String albumTitle = tempAlbumTitle.length() > 240 ? tempAlbumTitle.substring(0, 240) + ".." : tempAlbumTitle;
                String content = String.format("%s：%s %s", userName, albumTitle + " " + getString(R.string.str_coolapk_share), "http://www.market.example" + headerPresenter.getUrl() + " ");
                // Only when the composed text still contains a closing span tag is it passed
                // through cutFirstSpan.
                if (content.contains("</span>")) {
                    content = StringUtils.cutFirstSpan(content);
                }
                ActionManager.share(getActivity(), title, title, content);
                return true;
            }
            case R.id.action_album_delete: {
                ConfirmDialog dialog = ConfirmDialog.newInstance(
                        getString(R.string.str_dialog_delete_title),
                        getString(R.string.str_dialog_delete_content,
                                headerPresenter.getAlbum().getUserName(),
                                this.albumTitle)
                );
                // Confirming the dialog hands the album and the action service to the delete
                // listener.
                dialog.setOnConfirmListener(new AlbumDeleteListener(albumActions, headerPresenter.getAlbum()));
                dialog.show(getSupportFragmentManager(), null);
                return true;
            }
            case R.id.action_edit_album: {
                // The edit dialog is seeded with the cached id, title and description and updates
                // through the header presenter.
                AlbumCreatedDialog editDialog = AlbumCreatedDialog.newInstance(albumId, albumTitle, albumDescription);
                editDialog.setViewModel(headerPresenter);
                editDialog.show(getSupportFragmentManager(), "DELETEDIALOG");
                return true;
            }
            case R.id.action_album_recommend: {
                // The state is captured when the menu item is tapped. The confirm handler acts on
                // this captured value, not on any change made after the dialog opened.
                final boolean isRecommended = headerPresenter.isRecommended();
                String title = isRecommended ? "确定要取消推荐？" : "确定要推荐？";
                SimpleDialog simpleDialog = SimpleDialog.newInstance();
                simpleDialog.setMessage(title);
                simpleDialog.setPositiveButton(R.string.str_dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The captured flag picks cancelRecommend or recommend. The request runs
                        // on the io scheduler and its result is delivered on the main thread.
                        Observable.just(isRecommended)
                                .flatMap(aBoolean -> {
                                    if (aBoolean) {
                                        return albumActions.cancelRecommend(headerPresenter.getAlbum());
                                    } else {
                                        return albumActions.recommend(headerPresenter.getAlbum());
                                    }
                                })
                                .compose(RxSchedulers.<String>io())
                                .observeOn(RxSchedulers.mainThread())
                                .subscribe(new SimpleSubscriber<Object>() {
                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        ToastUtils.showError(getActivity(), e);
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        // Each emitted value is treated as a String message and
                                        // shown as a toast.
                                        String s = (String) o;
                                        super.onNext(s);
                                        ToastUtils.show(getActivity(), s);

                                    }
                                });


                    }
                });
                simpleDialog.setNegativeButtonRes(R.string.action_cancel);
                simpleDialog.show(getSupportFragmentManager(), null);

                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setupStatusBar() {
        ActivityUtils.resetStatusBar(getActivity());
    }

    private void setupCommentBar(final Album album) {
        // Shows the album's reply count. Tapping the text opens the reply screen for the album's
        // feed, and tapping the count scrolls the list to its reply title.
        binding.commentBar.setCommentBarText(getString(R.string.str_comment_bar_album));
        binding.commentBar.setReplyCount(album.getReplyNum());
        binding.commentBar.setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.comment_bar_text:
                        ActionManager.openFeedReply(getActivity(), album.getFeedId(), album.getUserName());
                        break;
                    case R.id.comment_num:
                        itemListFragment.scrollToReplyTitle();
                        break;
                }

            }
        });
    }

    /**
     * The app bar's last known position, used by the offset listener to detect transitions.
     */
    private enum AppBarState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE,
    }

}
