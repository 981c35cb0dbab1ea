/*
 * Shows one album's detail screen. The album comes from the intent or from saved state; failing
 * both, it is loaded by id through the presenter. It then goes into a view model bound to the
 * layout, and a two-page ViewPager is built with an album-item page and a reply page. Page
 * scrolling and setToolbarAlpha drive the app bar's colour, tint, elevation animator and title,
 * and they share the filter, oldOffset and appbarAnimId fields. EventBus handlers rebuild the
 * album with new reply, like or item counts and push it back into the view model. A placeholder in
 * maskView stays up until listLoaded fades it out.
 */
package com.braritro.market.view.album.albumv8;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.StateListAnimator;
import android.animation.ValueAnimator;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.content.DialogInterface;
import androidx.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.app.EmptySubscriber;
import com.braritro.market.app.InitBehavior;
import com.braritro.market.app.TranslucentActivity;
import com.braritro.market.binding.ContextBindingComponent;
import com.braritro.market.databinding.AlbumTestViewBinding;
import com.braritro.market.event.AlbumItemDelEvent;
import com.braritro.market.event.AlbumLikeEvent;
import com.braritro.market.event.FeedDeleteEvent;
import com.braritro.market.event.FeedReplyDeleteEvent;
import com.braritro.market.event.FeedReplyEvent;
import com.braritro.market.extend.ViewExtendsKt;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Album;
import com.braritro.market.model.UserAction;
import com.braritro.market.network.Result;
import com.braritro.market.util.ColorUtils;
import com.braritro.market.util.LogUtils;
import com.braritro.market.util.RxUtils;
import com.braritro.market.util.ThemeUtils;
import com.braritro.market.util.UriUtils;
import com.braritro.market.util.ViewUtil;
import com.braritro.market.view.album.AlbumActionPresenter;
import com.braritro.market.view.album.AlbumDetailContract;
import com.braritro.market.view.album.AlbumDetailPresenter;
import com.braritro.market.view.album.AlbumDetailViewModel;
import com.braritro.market.view.album.AlbumItemDialog;
import com.braritro.market.view.base.BaseActivity;
import com.braritro.market.view.base.FragmentStatePagerAdapter;
import com.braritro.market.view.SimpleDialog;
import com.braritro.market.view.base.refresh.ScrollableFragment;
import com.braritro.market.view.feed.post.ConfirmDeleteDialog;
import com.braritro.market.view.feed.reply.AlbumReplyListFragmentV8;
import com.braritro.market.widget.CommentBar;
import com.braritro.market.widget.Toast;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public class AlbumDetailV8Activity extends BaseActivity implements
        AlbumDetailContract.View, TranslucentActivity {

    /**
     * Intent extra keys. KEY_ALBUM carries a parcelable Album; when it is absent, KEY_ALBUM_ID and
     * KEY_ALBUM_RID supply the id to load and an optional reply id.
     */
    public static final String KEY_ALBUM = "ALBUM";
    public static final String KEY_ALBUM_ID = "ALBUMID";
    public static final String KEY_ALBUM_RID = "ALBUMRID";
    /**
     * Bundle key under which onSaveInstanceState stores the view model's album, so a recreated
     * screen can skip the network load.
     */
    public static final String EXTRA_MODEL = "EXTRA_MODEL";

    private AlbumTestViewBinding mBinding;
    private ContextBindingComponent mComponent;
    private AlbumDetailPresenter mPresenter;
    private AlbumActionPresenter mAlbumActionPresenter;

    /**
     * Set from the intent, after each load and on like changes. Reply and item-count events update
     * only the view model's album, so this copy can hold older counts; edit and the toolbar title
     * read it.
     */
    private Album mAlbum;
    private Subscription mSubscription;
    private AlbumDetailViewModel mViewModel;
    private int mToolBarHeight;
    private boolean mContentVisible;
    private DataAdapter mAdapter;
    /**
     * Last position reported by onPageScrolled; 1 means the reply page. Navigation clicks, the
     * comment bar toggle and onResume all branch on it.
     */
    private int currentPage;
    /**
     * Only read from the intent when no album parcel was passed. When non-empty, the reply page
     * forces a fully opaque app bar.
     */
    private String mReplyId;
    private boolean isAlbumLoaded;
    /**
     * Added to the swipe-derived alpha in onPageScrolled. It is captured from filter when a scroll
     * reports zero offset while filter is non-zero.
     */
    private float oldOffset;
    /**
     * Last alpha given to setToolbarAlpha. It gates swipe tinting (only below 1) and picks whether
     * the album title is shown.
     */
    private float filter;
    private String mAlbumId;

    // 只在 anim 变化时重新设定 state list, 而不是每次 offset 变化都重新设定.
    private int appbarAnimId = R.animator.disable_elevation_app_bar_state_list_anim;
    /**
     * Holds the mask fade; each maskContentAnim call replaces it with a new animator.
     */
    private ValueAnimator animator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Ids are resolved before the binding exists, and the binding and view model are created
        // before initUI and loadAlbumDetail, because both of those use mBinding and mViewModel.
        super.onCreate(savedInstanceState);

        mAlbum = getIntent().getParcelableExtra(KEY_ALBUM);
        // Without a parcel the screen loads by id and may carry a reply id; with a parcel,
        // mReplyId stays null.
        if (mAlbum == null) {
            mAlbumId = getIntent().getStringExtra(KEY_ALBUM_ID);
            mReplyId = getIntent().getStringExtra(KEY_ALBUM_RID);
        } else {
            mAlbumId = mAlbum.getAlbumId();
        }

        mComponent = new ContextBindingComponent(getActivity());
        mBinding = DataBindingUtil.setContentView(this,
                R.layout.album_test_view, mComponent);
        mPresenter = new AlbumDetailPresenter(this);
        mAlbumActionPresenter = AlbumActionPresenter.getInstance();
        mViewModel = new AlbumDetailViewModel(getActivity());
        mBinding.setViewModel(mViewModel);

        initUI();
        loadAlbumDetail(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumItemDelEventChanged(AlbumItemDelEvent event) {
        // Expects the view model to hold an album already. The immutable album is copied with its
        // apk total lowered by one, so 12 becomes 11.
        Album album = mViewModel.getAlbum();
        Album newAlbum = Album.newBuilder(album).totalApkNum(album.getTotalApkNum() - 1).build();
        mViewModel.setAlbum(newAlbum);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Admins see recommend, admin album and delete. The owner, whose login uid equals the
        // album uid, sees edit and delete. Before the album loads, isMe stays false and the more
        // item is hidden; loadAlbumDetail calls invalidateOptionsMenu after a network load to
        // rebuild this menu.
        boolean isAdmin = false;
        boolean isMe = false;
        isAdmin = DataManager.getInstance().getLoginSession().isAdmin();
        if (mViewModel.getAlbum() != null)
            isMe = TextUtils.equals(DataManager.getInstance().getLoginSession().getUid(), mViewModel.getAlbum().getUid());

        getMenuInflater().inflate(R.menu.album_detail, menu);
        menu.findItem(R.id.action_album_recommend).setVisible(isAdmin);
        menu.findItem(R.id.action_admin_album).setVisible(isAdmin);
        menu.findItem(R.id.action_edit_album).setVisible(isMe);
        menu.findItem(R.id.action_album_delete).setVisible(isAdmin || isMe);
        // The recommend title follows the current state, so a successful toggle plus
        // invalidateOptionsMenu swaps the label.
        menu.findItem(R.id.action_album_recommend).setTitle(mViewModel.getAlbumRecommend() ? "取消推荐" : "编辑推荐");
        menu.findItem(R.id.action_more_item).setVisible(mViewModel.getAlbum() != null);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until an album is in the view model, every item is swallowed and reports handled.
        if (mViewModel.getAlbum() == null)
            return true;
        switch (item.getItemId()) {
            case R.id.action_album_recommend:
                // Captured at tap time, so the dialog callback and the success handler both work
                // from the state seen when the menu item was chosen.
                final boolean isRecommend = mViewModel.getAlbumRecommend();
                String message = isRecommend ?
                        "确定要取消推荐？" :
                        "确定要推荐？";
                SimpleDialog dialog = SimpleDialog.newInstance();
                dialog.setMessage(message);
                dialog.setPositiveButton(R.string.str_dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The captured flag picks cancelRecommendAlbum or recommendAlbum. The
                        // result passes through RxUtils' result check and IO schedulers, and on
                        // success the returned string is toasted and the recommend flag is
                        // flipped.
                        Observable.just(isRecommend)
                                .flatMap(new Func1<Boolean, Observable<Result<String>>>() {
                                    @Override
                                    public Observable<Result<String>> call(Boolean aBoolean) {
                                        Album album = mViewModel.getAlbum();
                                        return aBoolean ? mAlbumActionPresenter.cancelRecommendAlbum(album)
                                                : mAlbumActionPresenter.recommendAlbum(album);
                                    }
                                })
                                .map(RxUtils.<String>checkResultToData())
                                .compose(RxUtils.<String>applyIOSchedulers())
                                .subscribe(new EmptySubscriber<String>() {
                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        Toast.error(getActivity(), e);
                                    }

                                    @Override
                                    public void onNext(String s) {
                                        super.onNext(s);
                                        Toast.show(getActivity(), s);
                                        mViewModel.setRecommend(!isRecommend);
                                        invalidateOptionsMenu();
                                    }
                                });
                    }
                });
                dialog.setNegativeButton(R.string.action_cancel);
                dialog.show(getSupportFragmentManager(), null);
                return true;
            case R.id.action_album_delete:
                // The message is filled from the uploader's name and the album intro; the dialog
                // receives the album as its delete target.
                String title = getString(R.string.str_dialog_delete_title);
                String content = getString(
                        R.string.str_dialog_delete_content, mViewModel.getAlbum().getUserName(), mViewModel.getAlbumIntro()
                );
                ConfirmDeleteDialog confirmDialog = ConfirmDeleteDialog.newInstance(title, content);
                confirmDialog.setDeleteTarget(mViewModel.getAlbum());
                confirmDialog.show(getSupportFragmentManager(), null);
                return true;
            case R.id.action_admin_album:
                AlbumItemDialog adminDialog = AlbumItemDialog.newInstance(mViewModel.getAlbum(), "admin");
                adminDialog.show(getSupportFragmentManager(), null);
                // Unlike the other cases this breaks rather than returns, so the call then falls
                // through to super.onOptionsItemSelected.
                break;
            case R.id.action_edit_album:
                // Passes mAlbum rather than the view model's album, so counts changed only in the
                // view model are not included.
                ActionManager.startAlbumEditActivity(getActivity(), mAlbum);
                return true;
            case R.id.action_copy_album:
                AlbumItemDialog copyDialog = AlbumItemDialog.newInstance(mViewModel.getAlbum(), "copy");
                copyDialog.show(getSupportFragmentManager(), null);
                return true;
            case R.id.action_share:
                ActionManager.shareText(getActivity(), mViewModel.getAlbum());
                return true;
            case R.id.action_report_album:
                // The report page URL is built from mAlbumId, which is set on every path through
                // onCreate.
                ActionManager.startWebViewActivity(
                        getActivity(), UriUtils.buildFeedReportUrl(mAlbumId));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initUI() {
        // The placeholder drawable follows the dark-theme flag; it is shown top-aligned until the
        // mask fade hides it.
        Glide.with(getActivity())
                .load(AppHolder.getAppTheme().isDarkTheme() ? R.drawable.album_place_holder_night : R.drawable.album_place_holder)
                .into(mBinding.maskView);
        mBinding.maskView.setScaleType(ImageView.ScaleType.FIT_START);

        Toolbar toolbar = mBinding.toolbar;
        setSupportActionBar(toolbar);
        setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the reply page the back arrow returns to the item page instead of closing the
                // screen.
                if (currentPage == 1) {
                    selectPage(0);
                } else
                    finish();
            }
        });
        mBinding.maskBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Measured height is only known after layout, so it is read in a posted runnable; until it
        // runs, getToolBarHeight returns 0.
        mBinding.toolbar.post(new Runnable() {
            @Override
            public void run() {
                mToolBarHeight = mBinding.toolbar.getMeasuredHeight();
            }
        });
    }

    /**
     * Fades maskView from alpha 1 to 0 over 500 ms. If the content or the app bar is not showing
     * yet, both handlers reveal them.
     */
    private void maskContentAnim() {
        animator = new ValueAnimator();
        animator.setFloatValues(1, 0);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                View content = mBinding.maskView;
                content.setAlpha(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // On a normal end both mask views are hidden; on cancel only maskBackView is,
                // leaving maskView at its partial alpha.
                if (!mViewModel.getShowContentView() && !mBinding.appBar.isShown()) {
                    mViewModel.setShowContentView(true);
                    mBinding.appBar.setVisibility(View.VISIBLE);
                }
                mBinding.maskBackView.setVisibility(View.GONE);
                mBinding.maskView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (!mViewModel.getShowContentView() && !mBinding.appBar.isShown()) {
                    mViewModel.setShowContentView(true);
                    mBinding.appBar.setVisibility(View.VISIBLE);
                }
                mBinding.maskBackView.setVisibility(View.GONE);
            }
        });
        animator.start();
    }


    /**
     * Used by the navigation click to go back from the reply page; position 0 is the item list and
     * 1 is the replies.
     */
    public void selectPage(int position) {
        mBinding.viewPager.setCurrentItem(position);
    }

    public void setToolbarAlpha(float alpha) {
        // Exactly 1 selects the elevation-enabled state list animator and any other value the
        // disabled one. The animator is inflated only when the id changes, not on every offset
        // update.
        if (alpha == 1f) {
            if (appbarAnimId != R.animator.enable_elevation_app_bar_state_list_anim) {
                appbarAnimId = R.animator.enable_elevation_app_bar_state_list_anim;
                StateListAnimator sla = android.animation.AnimatorInflater.
                        loadStateListAnimator(this, appbarAnimId);
                mBinding.appBar.setStateListAnimator(sla);
            }
        } else {
            if (appbarAnimId != R.animator.disable_elevation_app_bar_state_list_anim) {
                appbarAnimId = R.animator.disable_elevation_app_bar_state_list_anim;
                StateListAnimator sla = android.animation.AnimatorInflater.
                        loadStateListAnimator(this, appbarAnimId);
                mBinding.appBar.setStateListAnimator(sla);
            }
        }

        // Repaints when alpha changed, and also whenever it is 1, so full-opacity calls reapply
        // the colour even after a swipe recoloured the bar. For example, alpha 0.95 gives the
        // primary colour at that alpha and shows the title (above 0.9); this reads mAlbum, which
        // must be set.
        if (filter != alpha || filter == 1f) {
            filter = alpha;
            int color = ColorUtils.adjustAlpha(AppHolder.getAppTheme().getColorPrimary(), alpha);
            mBinding.appBar.setBackgroundColor(color);
            mBinding.toolbar.setTitle(filter > 0.9f ? mAlbum.getTitle() : "");
            ViewExtendsKt.adjustTintColorByAlpha(mBinding.toolbar, filter);
        }
    }

    /**
     * Returns 0 until the posted measure in initUI has run.
     */
    public int getToolBarHeight() {
        return mToolBarHeight;
    }

    /**
     * Returns the last alpha given to setToolbarAlpha, which is 0 until that method is first
     * called.
     */
    public float getFilter() {
        return filter;
    }

    public Toolbar getToolBar() {
        return mBinding.toolbar;
    }

    public AppBarLayout getAppBar() {
        return mBinding.appBar;
    }

    private void loadAlbumDetail(Bundle savedInstanceState) {
        // A saved album restores the screen with no request; if the saved value is null, the
        // network load runs instead.
        if (savedInstanceState != null) {
            Album album = savedInstanceState.getParcelable(EXTRA_MODEL);
            if (album != null) {
                onAlbumLoaded(album);
                mAlbum = album;
                return;
            }
        }
        // The subscription is kept so onDestroy can cancel it. A result with no data toasts its
        // message and closes the screen, while an error only toasts and leaves the screen open
        // with its mask.
        mSubscription = mPresenter.loadAlbum(mAlbumId, mReplyId)
                .compose(RxUtils.<Result<Album>>applyIOSchedulers())
                .subscribe(new EmptySubscriber<Result<Album>>() {
                    @Override
                    public void onNext(Result<Album> albumResult) {
                        if (albumResult.getData() != null) {
                            Album album = albumResult.getData();
                            onAlbumLoaded(album);
                            mAlbum = album;
                            invalidateOptionsMenu();
                        } else {
                            Toast.show(getActivity(), albumResult.getMessage());
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.error(getActivity(), e);
                    }
                });
    }

    @Override
    public void albumLoaded(Album album, Throwable error) {
        if (album != null) {
            onAlbumLoaded(album);
        } else if (error != null) {
            Toast.error(getActivity(), error);
            finish();
        }
    }

    private void onAlbumLoaded(Album album) {
        // executePendingBindings flushes the new album into the views at once, before the comment
        // bar and the pager are built from it.
        isAlbumLoaded = true;
        mViewModel.setAlbum(album);
        mBinding.executePendingBindings();
        initCommentBar(album);
        showContent();
    }

    public void listLoaded() {
        // Sets the content flag, then starts the mask fade when the view model reports the content
        // shown. Each call builds and starts a fresh animator.
        mViewModel.setShowContentView(true);
        if (mViewModel.getShowContentView()) {
            maskContentAnim();
        }
    }

    private void showContent() {
        // Guarded by mContentVisible, so the adapter, page listener and double-click handler are
        // attached once even if an album is delivered again.
        if (mViewModel.getAlbum() == null)
            return;

        if (mContentVisible)
            return;
        else
            mContentVisible = true;

        mAdapter = new DataAdapter(getSupportFragmentManager());
        mBinding.viewPager.setAdapter(mAdapter);
        mBinding.viewPager.addOnPageChangeListener(onPageChangeListener());

        // A double tap on the toolbar scrolls the current page to the top when it is a visible
        // ScrollableFragment; otherwise it reports the tap unhandled.
        ViewUtil.doubleClickListener(mBinding.toolbar, new ViewUtil.OnDoubleClickListener() {
            @Override
            public boolean onDoubleClick(View view) {
                boolean handled = true;
                Fragment fragment = getViewPagerFragment(mBinding.viewPager.getCurrentItem());
                if (fragment instanceof ScrollableFragment && fragment.isVisible())
                    ((ScrollableFragment) fragment).scrollToTop(true);
                else handled = false;

                return handled;
            }
        });

    }

    private void initCommentBar(final Album album) {
        // Called on every load, so the reply count and the captured album are refreshed and the
        // listeners are replaced.
        mBinding.commentBar.setReplyCount(album.getReplyNum());
        mBinding.commentBar.getViewById(R.id.share_view).setVisibility(View.VISIBLE);
        mBinding.commentBar.setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.comment_view:
                        // The comment icon toggles between the two pages based on currentPage.
                        mBinding.viewPager.setCurrentItem(currentPage == 1 ? 0 : 1);
                        break;
                    case R.id.comment_box:
                        // The comment box first switches to the reply page, then opens the comment
                        // editor for the album's feed id.
                        mBinding.viewPager.setCurrentItem(1);
                        ActionManager.startFeedCommentActivity(getActivity(), album.getFeedId(), album.getUserName());
                        break;
                    case R.id.share_view:
                        ActionManager.shareText(getActivity(), album);
                        break;
                }
            }
        });
    }

    public CommentBar getCommentBar() {
        return mBinding.commentBar;
    }

    @Subscribe
    public void onFeedReply(FeedReplyEvent event) {
        // Matches the reply's feed id against mAlbumId. The album is rebuilt with one more reply,
        // 7 becoming 8, and the comment bar shows the new count.
        if (TextUtils.equals(event.getFeedReply().getFeedId(), mAlbumId)) {
            Album album = mViewModel.getAlbum();
            Album.Builder builder = Album.newBuilder(album);
            builder.replyNum(mViewModel.getReplyNum() + 1);
            mViewModel.setAlbum(builder.build());
            getCommentBar().setReplyCount(mViewModel.getReplyNum());
        }
    }

    @Subscribe
    public void onFeedReplyDelete(FeedReplyDeleteEvent event) {
        // Same match as onFeedReply, but the count drops by one, 7 becoming 6.
        if (TextUtils.equals(event.getFeedReply().getFeedId(), mAlbumId)) {
            Album album = mViewModel.getAlbum();
            Album.Builder builder = Album.newBuilder(album);
            builder.replyNum(mViewModel.getReplyNum() - 1);
            mViewModel.setAlbum(builder.build());
            getCommentBar().setReplyCount(mViewModel.getReplyNum());
        }
    }

    @Subscribe
    public void onLikeChange(AlbumLikeEvent event) {
        // Compares with the view model's album id and sets the like flag to 1 or 0. The like count
        // is taken from the event result rather than computed here. Unlike the reply handlers,
        // this also replaces mAlbum.
        if (event.getId().equals(mViewModel.getAlbumId())) {
            Album album = mViewModel.getAlbum();
            Album.Builder builder = Album.newBuilder(album);
            if (event.isLiked()) {
                builder.userAction(UserAction.newBuilder(album.getUserAction()).like(1).build());
            } else {
                builder.userAction(UserAction.newBuilder(album.getUserAction()).like(0).build());
            }
            builder.likeNum(event.getResult().getCount());
            mAlbum = builder.build();
            mViewModel.setAlbum(mAlbum);
        }
    }

    @Subscribe
    public void onAlbumDeleted(FeedDeleteEvent event) {
        // Closes the screen when the deleted id matches the loaded album; before a load mAlbum may
        // be null and the event is ignored.
        if (mAlbum != null && mAlbum.getAlbumId().equals(event.id))
            getActivity().finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the reply page reapplies the full primary colour to the app bar.
        if (mAlbum != null && currentPage == 1)
            mBinding.appBar.setBackgroundColor(AppHolder.getAppTheme().getColorPrimary());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores whatever the view model holds; that is null before a load, in which case a
        // recreation loads from the network again.
        outState.putParcelable(EXTRA_MODEL, mViewModel.getAlbum());
    }

    private Fragment getFragmentItem(int position) {
        Fragment fragment;
        // Position 0 builds the album item list, which also gets the reply id; 1 builds the reply
        // list; any other position throws. Both read the view model's album when they are created.
        switch (position) {
            case 0:
                fragment = AlbumItemListV8Fragment.newInstance(mViewModel.getAlbum(), mReplyId);
                break;
            case 1:
                fragment = AlbumReplyListFragmentV8.Companion.newInstance(mViewModel.getAlbum());
                break;
            default:
                throw new RuntimeException("unknown..");
        }
        return fragment;
    }

    public Fragment getViewPagerFragment(int position) {
        // Relies on mAdapter, which exists only after showContent has run.
        return (Fragment) mAdapter.instantiateItem(mBinding.viewPager, position);
    }

    @Override
    protected void onDestroy() {
        // Stops the album load if it is still running when the screen is destroyed.
        RxUtils.unsubscribe(mSubscription);
        super.onDestroy();
    }


    @Override
    protected void onSetStatusBarColor() {
        ThemeUtils.setTranslucentForImageView(getActivity(), false);
    }

    /**
     * Two fixed pages, tagged "0" and "1".
     */
    class DataAdapter extends FragmentStatePagerAdapter {

        public DataAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragmentItem(position);
        }

        @Override
        public String getItemTag(int position) {
            return "" + position;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position, mViewModel.getReplyNum());
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager that no page keeps its position, so a data-set change
            // rebuilds both pages.
            return POSITION_NONE;
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Updated on every scroll callback, so during a swipe it holds the left-hand page
                // index.
                currentPage = position;

                if (position == 0) {
                    // On the item page, while swiping and before the bar is fully opaque, alpha
                    // follows the swipe offset. An offset of 0.4 gives 102, plus oldOffset; the
                    // same value divided by 255 drives the toolbar tint.
                    if (positionOffset != 0.0f && filter < 1f) {
                        float alpha = positionOffset * 255;
                        if (filter != 0 && alpha == 0) {
                            oldOffset = filter;
                        }
                        alpha += oldOffset;
                        ViewExtendsKt.adjustTintColorByAlpha(mBinding.toolbar, alpha / 255f);
                        mBinding.appBar.setBackgroundColor(
                                Color.argb(
                                        (int) alpha,
                                        getColorList()[0],
                                        getColorList()[1],
                                        getColorList()[2]));
                    }
                }

                // The elevation animator is enabled only at position 1, again inflating only when
                // the id changes.
                if (position == 1) {
                    if (appbarAnimId != R.animator.enable_elevation_app_bar_state_list_anim) {
                        appbarAnimId = R.animator.enable_elevation_app_bar_state_list_anim;
                        StateListAnimator sla = android.animation.AnimatorInflater.
                                loadStateListAnimator(getActivity(), appbarAnimId);
                        mBinding.appBar.setStateListAnimator(sla);
                    }
                } else {
                    if (appbarAnimId != R.animator.disable_elevation_app_bar_state_list_anim) {
                        appbarAnimId = R.animator.disable_elevation_app_bar_state_list_anim;
                        StateListAnimator sla = android.animation.AnimatorInflater.
                                loadStateListAnimator(getActivity(), appbarAnimId);
                        mBinding.appBar.setStateListAnimator(sla);
                    }
                }

                // The reply page shows the comment title; when the screen was opened for a reply
                // id, the bar is forced to opaque primary.
                if (position == 1) {
                    mBinding.toolbar.setTitle(getString(R.string.str_comment));
                    if (!TextUtils.isEmpty(mReplyId)) {
                        ViewExtendsKt.adjustTintColorByAlpha(mBinding.toolbar, 1f);
                        mBinding.appBar.setBackgroundColor(
                                Color.argb(255,
                                        getColorList()[0],
                                        getColorList()[1],
                                        getColorList()[2]));
                    }
                }
                // Enabled only while the reported position is 0.
                setSlidrEnable(position == 0);
            }

            @Override
            public void onPageSelected(final int position) {
                // On page 0 the comment bar shows the reply count and on page 1 the album label,
                // while the icon switches to a back chevron.
                final TextView text = (TextView) mBinding.commentBar.getViewById(R.id.comment_count);
                text.post(new Runnable() {
                    @Override
                    public void run() {
                        text.setText(position == 0 ? "" + mViewModel.getAlbum().getReplyNum() :
                                getString(R.string.str_album));
                    }
                });

                Glide.with(getActivity())
                        .load(position == 1 ?
                                R.drawable.ic_chevron_left_black_24dp :
                                R.drawable.ic_pinglun_white_24dp)
                        .into(((ImageView) mBinding.commentBar.getViewById(R.id.comment_icon)));

                if (position == 1) {
                    mBinding.toolbar.setTitle(getString(R.string.str_comment));
                    if (!TextUtils.isEmpty(mReplyId)) {
                        ViewExtendsKt.adjustTintColorByAlpha(mBinding.toolbar, filter);
                    }
                } else {
                    // The title threshold here is 0.7, lower than the 0.9 used in setToolbarAlpha.
                    if (filter > 0.7f)
                        mBinding.toolbar.setTitle(mAlbum.getTitle());
                    else
                        mBinding.toolbar.setTitle("");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Each time scrolling settles, a visible current page that implements InitBehavior
                // gets initData, so it can run on every settle.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    int currentPos = mBinding.viewPager.getCurrentItem();
                    LogUtils.d("Try to init fragment, index: %s", currentPos);
                    Fragment fragment = getViewPagerFragment(currentPos);
                    if (fragment.isVisible() && fragment instanceof InitBehavior) {
                        InitBehavior dataLoader = (InitBehavior) fragment;
                        LogUtils.v("Invoke %s's initData", dataLoader.getClass().getSimpleName());
                        dataLoader.initData();
                    }
                }
            }
        };
    }

    @Override public boolean isNavigationBarTranslucent() {
        return true;
    }

    private int[] getColorList() {
        // Splits the primary colour into red, green and blue, dropping alpha; for example 0x3F51B5
        // gives 63, 81 and 181. Callers invoke it once per channel, so it is recomputed three
        // times per use.
        int[] cl = new int[3];
        int color = AppHolder.getAppTheme().getColorPrimary();
        cl[0] = (color & 0xff0000) >> 16;
        cl[1] = (color & 0x00ff00) >> 8;
        cl[2] = (color & 0x0000ff);
        return cl;
    }

}
