/*
 * Displays one album: it resolves the album from intent extras, restores it from saved state or
 * loads it through AlbumPresenter, and binds the header, info block, comment bar and a two-tab
 * pager of album items and replies. The pager is built by initPager, which runs at most once and
 * only after an album is bound. It is reached from the logo load or reveal callback, or directly
 * from bindAlbum when there is no logo to wait for or the logo load has already started. EventBus
 * subscriptions keep reply, like, favorite and item counts in step with other screens. Two app bar
 * offset listeners fade the avatar and blend toolbar and tab colours as the header collapses.
 */
package com.braritro.market.view.album.newalbum;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.content.DialogInterface;
import androidx.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import rx.Observable;
import rx.Subscription;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.braritro.market.AppContext;
import com.braritro.market.AppTheme;
import com.braritro.market.R;
import com.braritro.market.animation.SimpleTransitionListener;
import com.braritro.market.animation.interpolator.EnhancedInterpolator;
import com.braritro.market.animation.interpolator.InterpolatorType;
import com.braritro.market.app.ImageLoadListener;
import com.braritro.market.app.ImageLoadOptions;
import com.braritro.market.app.LazyInitFragment;
import com.braritro.market.app.ResultSubscriber;
import com.braritro.market.binding.AlbumDetailDataModel;
import com.braritro.market.binding.TextViewBindingAdapters;
import com.braritro.market.databinding.ActivityAlbumDetailBinding;
import com.braritro.market.databinding.AlbumItemBaseInfoBinding;
import com.braritro.market.event.AlbumDeletedEvent;
import com.braritro.market.event.AlbumEditedEvent;
import com.braritro.market.event.AlbumFavoriteEvent;
import com.braritro.market.event.AlbumItemDeletedEvent;
import com.braritro.market.event.DownloadChangedEvent;
import com.braritro.market.event.FeedReplyDeleteEvent;
import com.braritro.market.event.FeedReplyEvent;
import com.braritro.market.event.LikeChangeEvent;
import com.braritro.market.manager.AccountManager;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.model.Album;
import com.braritro.market.model.UserAction;
import com.braritro.market.network.Result;
import com.braritro.market.util.ColorUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.util.DensityUtils;
import com.braritro.market.util.ImageLoaderOptions;
import com.braritro.market.util.ImageTransformUtils;
import com.braritro.market.util.LogUtils;
import com.braritro.market.util.RxUtils;
import com.braritro.market.util.TextUtilsKt;
import com.braritro.market.util.ThemeUtils;
import com.braritro.market.util.ToolbarUtils;
import com.braritro.market.util.UrlUtils;
import com.braritro.market.util.ViewClickUtils;
import com.braritro.market.util.ViewUtils;
import com.braritro.market.view.album.AlbumContract;
import com.braritro.market.view.album.AlbumCreatedDialog;
import com.braritro.market.view.album.AlbumItemDialog;
import com.braritro.market.view.album.AlbumItemListPresenter;
import com.braritro.market.view.album.AlbumManager;
import com.braritro.market.view.album.AlbumPresenter;
import com.braritro.market.view.album.AlbumViewModel;
import com.braritro.market.view.base.BaseActivity;
import com.braritro.market.view.base.BaseFragmentPagerAdapter;
import com.braritro.market.view.SimpleDialog;
import com.braritro.market.view.base.asynclist.AsyncListFragment;
import com.braritro.market.view.base.refresh.Refreshable;
import com.braritro.market.view.feed.post.ConfirmDeleteDialog;
import com.braritro.market.widget.CommentBar;
import com.braritro.market.widget.ErrorToaster;
import com.braritro.market.widget.ToolbarHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewAlbumDetailActivity extends BaseActivity implements View.OnClickListener,
        AlbumContract.AlbumDetailCallback {
    /**
     * Taken from the Album parcel when one is passed, otherwise from the "ALBUMID" string extra.
     * Used for follow requests, the report URL and matching reply events.
     */
    private String albumId;
    /**
     * Only read from the intent when no Album parcel is passed. A non-empty value makes initPager
     * open the reply tab and collapse the app bar.
     */
    private String albumRid;
    private AlbumManager albumManager;
    private ActivityAlbumDetailBinding binding;
    private AlbumViewModel viewModel;
    /**
     * Last known album. Set by loading or restoring, and by favorite and like events. Edit and
     * delete events match their album id against this field, so they are ignored while it is null.
     */
    private Album album;
    private AlbumDetailDataModel dataModel;
    /**
     * Network load started by loadAlbum. It is unsubscribed in onDestroy, so a late result does
     * not bind into a destroyed activity.
     */
    private Subscription dataSubscription;
    /**
     * String resource ids that double as tab identities. The list order fixes tab positions: 0 is
     * the item list and 1 is the replies. The reply tab is selected with a hard-coded 1 in several
     * places.
     */
    private List<Integer> tabTitleIds;
    private AlbumPresenter albumPresenter;
    /**
     * Set on the first successful initPager call, so that the adapter and listeners are never
     * attached twice.
     */
    private boolean pageInitialized;
    private AlbumPagerAdapter pagerAdapter;
    /**
     * True while a follow or unfollow request is in flight. toggleFollow ignores taps until
     * doAfterTerminate clears it.
     */
    private boolean actionPending;
    /**
     * Kept together with its listener so that onDestroy can detach the listener from the window's
     * enter transition.
     */
    private Transition sharedElementTransition;
    private Transition.TransitionListener transitionListener;
    /**
     * True when the launching intent carried a logo URL. In that case setupLogoTransition owns the
     * logo load and bindAlbum does not load the album icon itself.
     */
    private boolean hasAlbumLogo;

    /**
     * Set as soon as a logo load starts, not when it finishes. loadLogo therefore proceeds at most
     * once, and bindAlbum treats the logo as handled and builds the pager directly.
     */
    private boolean logoShown;

    /**
     * Written by ThemeColorOffsetListener, true only at offset 0. It gates recalculation of the
     * expanded title margin, which is measured from the expanded layout.
     */
    private boolean appBarExpanded = true;
    /**
     * Null until initInfoBlock runs from initPager. Event handlers that touch the info views run
     * against this field.
     */
    private AlbumItemBaseInfoBinding infoBinding;

    /**
     * Call order matters here. setupLogoTransition sets hasAlbumLogo before loadAlbum can call
     * bindAlbum, and on recreation loadAlbum binds synchronously, so restoreTabFragments can read
     * the restored album.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A parcelled Album is preferred. Without one, only the ids are known, and the album stays
        // null until the network load finishes.
        album = getIntent().getParcelableExtra("ALBUM");
        if (album == null) {
            albumId = getIntent().getStringExtra("ALBUMID");
            albumRid = getIntent().getStringExtra("ALBUMRID");
        } else {
            albumId = album.getAlbumId();
        }

        dataModel = new AlbumDetailDataModel(getActivity());
        // dataModel is passed as the data binding component for this layout.
        binding = DataBindingUtil.setContentView(this, R.layout.album_detail, dataModel);
        albumPresenter = new AlbumPresenter(this, albumId, albumRid, getActivity());
        albumManager = AlbumManager.getInstance();
        viewModel = new AlbumViewModel(getActivity(), albumPresenter);
        binding.setViewModel(viewModel);
        // The corner size is 12 dp, converted to whole pixels for the current screen density.
        binding.setTransformation(ImageTransformUtils.createRoundedTransformation(this,
                DensityUtils.dp2pxInt(this, 12.0f), false));
        // Shared element transitions pair views by transition name, so the launching screen must
        // use the same name for its avatar view.
        binding.avatarView.setTransitionName("user_avatar_icon");
        binding.setClickListener(this);
        tabTitleIds = createTabTitles();

        setupToolbar();
        setupLogoTransition(savedInstanceState);
        // Must run after setupLogoTransition: bindAlbum reads logoShown and hasAlbumLogo to decide
        // whether to build the pager now or wait for the logo.
        loadAlbum(savedInstanceState);
        // After recreation the FragmentManager brings back the tab fragments without presenters,
        // so each one found gets a fresh presenter here.
        restoreTabFragments(savedInstanceState);
    }

    //刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumItemDelEventChanged(AlbumItemDeletedEvent event) {
        // Builds a copy of the current album with one fewer app and republishes it, so the view
        // model and the tab counts both pick up the new total.
        Album oldAlbum = viewModel.getAlbum();
        Album newAlbum = Album.newBuilder(oldAlbum)
                .totalApkNum(oldAlbum.getTotalApkNum() - 1).build();
        viewModel.setAlbum(newAlbum);
        updateTabTitles(viewModel.getAlbum());
    }

    /**
     * Only acts on recreation. A tab fragment counts as restored when the FragmentManager holds a
     * fragment whose tag equals that tab's title string. The reply tab's presenter takes its id
     * from viewModel's album, so loadAlbum must already have restored it.
     */
    public void restoreTabFragments(Bundle savedInstanceState) {
        if (savedInstanceState != null && !CollectionUtils.isEmpty(tabTitleIds)) {
            for (int i = 0; i < tabTitleIds.size(); i++) {
                int title = tabTitleIds.get(i);
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(getString(title));
                if (fragment != null) {
                    bindTabFragment(fragment, i);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Visibility rules: the recommend and admin items are for admins only, edit is for the
        // owner only, and delete is for either. Before the album loads, self is false and the more
        // item is hidden. invalidateOptionsMenu after loading makes this method run again with
        // real data.
        boolean admin = AccountManager.getInstance().getLoginSession().isAdmin();
        boolean self = viewModel.getAlbum() == null ?
                false :
                TextUtils.equals(AccountManager.getInstance().getLoginSession().getUid(), viewModel.getAlbum().getUid());
        getMenuInflater().inflate(R.menu.album_detail, menu);
        menu.findItem(R.id.action_album_recommend).setVisible(admin);
        menu.findItem(R.id.action_admin_album).setVisible(admin);
        menu.findItem(R.id.action_edit_album).setVisible(self);
        menu.findItem(R.id.action_album_delete).setVisible(admin || self);
        // The recommend item's title flips between "cancel recommendation" and "recommend",
        // following the view model flag that the confirm callback updates.
        menu.findItem(R.id.action_album_recommend).setTitle(viewModel.isRecommended() ? "取消推荐" : "编辑推荐");
        menu.findItem(R.id.action_more_item).setVisible(viewModel.getAlbum() != null ? true : false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every action is consumed and ignored until an album is bound, because each case reads
        // from it.
        if (viewModel.getAlbum() == null) {
            return true;
        }
        // Shadows the field with the same value. The report case reads the field directly.
        String albumId = this.albumId;
        String title = viewModel.getTitle();
        String description = viewModel.getDescription();

        switch (item.getItemId()) {
            case R.id.action_share:
                String nicename = getString(R.string.str_album);
                String shareTitle = String.format("%s %s",
                        getString(R.string.action_share),
                        nicename + "：" + title);
                // Stripped of HTML and cut to 240 characters plus "..". For example, a
                // 300-character summary becomes its first 240 characters followed by "..". Shorter
                // text is kept whole, and the share suffix string is then appended.
                String summary = TextUtilsKt.stripHtml(description);
                summary = summary.length() > 240 ? summary.substring(0, 240) + ".." : summary;
                summary = summary + " " + getString(R.string.str_coolapk_share);
                // The link is the site root followed by the album path from the view model, with a
                // trailing space after it.
                String share = String.format("%s：%s %s", title, summary,
                        "https://www.braritro.com" + viewModel.getAlbumPath() + " ");
                // Cuts out the first span from the share text, tag and contents, so "a<span
                // x>b</span>c" becomes "ac". Only the first span is handled.
                if (share.contains("</span>")) {
                    share = StringUtils.cutFirstSpan(share);
                }
                ActionManager.share(getActivity(), shareTitle, shareTitle, share);
                return true;
            case R.id.action_copy_album:
                AlbumItemDialog.newInstance(viewModel.getAlbum(), "copy").show(getSupportFragmentManager(), null);
                return true;
            case R.id.action_admin_album:
                AlbumItemDialog.newInstance(viewModel.getAlbum(), "admin").show(getSupportFragmentManager(), null);
                // Unlike the other cases, this one returns the superclass result after showing the
                // dialog.
                return super.onOptionsItemSelected(item);
            case R.id.action_album_delete:
                ConfirmDeleteDialog dialogFragment = ConfirmDeleteDialog.newInstance(
                        getString(R.string.str_dialog_delete_title),
                        getString(R.string.str_dialog_delete_content,
                                viewModel.getAlbum().getUserName(), viewModel.getDescription()));
                dialogFragment.setData(viewModel.getAlbum());
                dialogFragment.show(getSupportFragmentManager(), null);
                return true;
            case R.id.action_edit_album:
                AlbumCreatedDialog albumCreateDialog = AlbumCreatedDialog.newInstance(albumId, title, description);
                albumCreateDialog.setViewModel(this.viewModel);
                albumCreateDialog.show(getSupportFragmentManager(), null);
                return true;
            case R.id.action_report_album:
                ActionManager.startReportActivity(getActivity(), UrlUtils.getAlbumReportUrl(this.albumId));
                return true;
            case R.id.action_album_recommend:
                // Captured at menu time, so the confirm callback decides which request to send and
                // which flag to set from the state the user saw.
                final boolean recommended = viewModel.isRecommended();
                String text = recommended ? "确定要取消推荐？" : "确定要推荐？";
                SimpleDialog simpleDialog = SimpleDialog.newInstance();
                simpleDialog.setMessage(text);
                simpleDialog.setPositiveButton(R.string.str_dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Wraps the captured flag so that flatMap picks the request: cancel when
                        // the album is recommended, recommend otherwise. The Result is then
                        // unwrapped to its data and run through RxUtils' IO scheduler transformer.
                        Observable
                                .just(recommended)
                                .flatMap(new rx.functions.Func1<Boolean, Observable<Result<String>>>() {
                                    @Override
                                    public Observable<Result<String>> call(Boolean
                                            aBoolean) {
                                        return aBoolean
                                                ? albumManager.cancelRecommendAlbum(viewModel.getAlbum())
                                                : albumManager.recommendAlbum(viewModel.getAlbum());
                                    }
                                })
                                .map(RxUtils.<String>checkResultToData())
                                .compose(RxUtils.<String>applyIOSchedulers())
                                .subscribe(new ResultSubscriber<String>() {
                                    @Override
                                    public void onNext(String albumTitle) {
                                        // On success the returned string is shown as a toast. The
                                        // flag is inverted and the menu rebuilt so that the item's
                                        // title follows.
                                        super.onNext(albumTitle);
                                        ErrorToaster.show(getActivity(),
                                                albumTitle);
                                        viewModel.setRecommended(!recommended);
                                        invalidateOptionsMenu();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        ErrorToaster.show(getActivity(), e);
                                    }
                                });
                    }
                });
                simpleDialog.setNegativeButton(R.string.action_cancel);
                simpleDialog.show(getSupportFragmentManager(), null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupToolbar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(binding.toolbar);
        toolbarHelper.setupActionBar(this);
        setTitle("");
        toolbarHelper.setNavigationIcon(R.drawable.ic_back_white_24dp);
        toolbarHelper.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ToolbarUtils.applyToolbarTheme(toolbarHelper);

        CollapsingToolbarLayout collapsingToolbar = binding.collapsingToolbar;
        // With the transparent status bar setting on, the collapsed scrim stays transparent.
        // Otherwise it uses the theme's status bar colour.
        collapsingToolbar.setStatusBarScrimColor(AppContext.getAppSetting().isTransparentStatusBar()
                ? Color.TRANSPARENT : AppContext.getAppTheme().getStatusBarColor());
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandableTitleTextAppearance);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.ExpandableTitleTextAppearance);
        // Stays off until updateTitleMargin has measured where the expanded title belongs, so that
        // it never shows at the default position.
        collapsingToolbar.setTitleEnabled(false);

        binding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The avatar fades with scroll. With a scroll range of 300, an offset of -150
                // gives alpha 0.5, and full collapse at -300 gives 0.
                final float alpha = 1.0f - (float) -verticalOffset / (float) appBarLayout.getTotalScrollRange();
                binding.avatarView.setAlpha(alpha);
            }
        });

        // A second, separate listener handles colour blending and compact toolbar switching, so
        // the fade above does not depend on the tab layout being shown.
        binding.appBar.addOnOffsetChangedListener(new ThemeColorOffsetListener());

        AppTheme appTheme = AppContext.getAppTheme();
        // Tabs start in their on-image colours. ThemeColorOffsetListener blends them toward the
        // normal theme colours as the bar collapses.
        binding.tabLayout.setTabTextColors(appTheme.getTabTextColorOnImage(), appTheme.getTabTextColorOnImage());
        binding.tabLayout.setSelectedTabIndicatorColor(appTheme.getTabIndicatorColorOnImage());
    }

    /**
     * Puts the collapsing title where titleText sits in the window. The toolbar title's font top
     * metric is negative, so negating it gives the height above the baseline to subtract. With
     * titleText at (48, 200) and top = -30, the margins are start 48 and top 170. Any exception is
     * printed, and then the title may stay disabled.
     */
    private void updateTitleMargin() {
        try {
            int[] location = new int[2];
            binding.titleText.getLocationInWindow(location);
            int titleMarginStart = location[0];
            int titleMarginTop = location[1];
            int subtitleDescent = -ViewUtils.getToolbarTitleView(binding.toolbar).getPaint().getFontMetricsInt().top;
            binding.collapsingToolbar.setExpandedTitleGravity(Gravity.TOP | Gravity.START);
            binding.collapsingToolbar.setExpandedTitleMargin(titleMarginStart, titleMarginTop - subtitleDescent, 0, 0);
            binding.collapsingToolbar.setTitleEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A saved album is bound at once with no request. Otherwise the presenter loads it. A result
     * without data shows its message and finishes the activity, and any error also toasts and
     * finishes.
     */
    private void loadAlbum(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Album album = savedInstanceState.getParcelable("EXTRA_MODEL");
            if (album != null) {
                albumPresenter.setAlbumId(album.getAlbumId(), false);
                bindAlbum(album);
                this.album = album;
                return;
            }
        }
        dataSubscription = albumPresenter.loadAlbum()
                .compose(RxUtils.<Result<Album>>applyIOSchedulers())
                .subscribe(new ResultSubscriber<Result<Album>>() {
                    @Override
                    public void onNext(Result<Album> albumResult) {
                        if (albumResult.getData() != null) {
                            Album album = albumResult.getData();
                            albumPresenter.setAlbumId(album.getAlbumId(), false);
                            bindAlbum(album);
                            NewAlbumDetailActivity.this.album = album;
                            // The menu must be rebuilt because owner and admin visibility depend
                            // on the album that has just arrived.
                            invalidateOptionsMenu();
                        } else {
                            ErrorToaster.show(getActivity(), albumResult.getMessage());
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorToaster.show(getActivity(), e);
                        finish();
                    }
                });
    }

    /**
     * On first entry with a logo, the view model shows the logo URL right away, and the full load
     * with a reveal waits for the 300 ms shared element enter transition to end. On recreation
     * there is no enter transition, so the logo loads at once without animation.
     */
    private void setupLogoTransition(Bundle savedInstanceState) {
        final String logo = getIntent().getStringExtra("EXTRA_ALBUM_LOGO");
        hasAlbumLogo = !TextUtils.isEmpty(logo);
        // 在进行共享元素动画的时候，加载专辑图片。
        if (hasAlbumLogo) {
            boolean firstTimeIn = savedInstanceState == null;
            if (firstTimeIn) {
                viewModel.setLogo(logo);
                sharedElementTransition = TransitionInflater
                        .from(this)
                        .inflateTransition(R.transition.change_bound_with_arc);
                sharedElementTransition.setDuration(300);
                transitionListener = new SimpleTransitionListener() {
                    @Override
                    public void onTransitionEnd(Transition transition) {
                        loadLogo(logo, true);
                    }
                };
                sharedElementTransition.addListener(transitionListener);
                getWindow().setSharedElementEnterTransition(sharedElementTransition);
            } else {
                loadLogo(logo, false);
            }
        }
    }

    /**
     * Skips when finishing. It also skips when the logo is empty or already started, so only the
     * first qualifying call loads. Both callbacks lead to initPager without checking the error
     * argument: the animated path goes through revealLogo, the plain path calls it directly.
     */
    private void loadLogo(String logo, boolean doVisibleAnimator) {
        if (isFinishing()) return;

        if (!TextUtils.isEmpty(logo) && !logoShown) {
            logoShown = true;
            ImageLoaderOptions loaderOptions = new ImageLoaderOptions(getActivity());

            ImageLoadListener listener;
            if (doVisibleAnimator) {
                // Both views stay hidden until the image arrives, so the circular reveal starts
                // from nothing rather than over a blank frame.
                binding.logoView.setVisibility(View.INVISIBLE);
                binding.logoOverlay.setVisibility(View.INVISIBLE);
                listener = new ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, Drawable loadedImage, View view, boolean fromCache, Throwable error) {
                        binding.logoView.setVisibility(View.VISIBLE);
                        binding.logoOverlay.setVisibility(View.VISIBLE);
                        revealLogo(view);

                        // A GIF is replaced by its first frame, leaving a still header image.
                        if (loadedImage instanceof GifDrawable) {
                            binding.logoView.setImageBitmap(((GifDrawable) loadedImage).getFirstFrame());
                        }
                    }
                };
            } else {
                binding.logoView.setVisibility(View.VISIBLE);
                binding.logoOverlay.setVisibility(View.INVISIBLE);
                listener = new ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, Drawable loadedImage, View view, boolean fromCache, Throwable error) {
                        initPager();
                    }
                };
            }

            // The loader's own fade is disabled so that it does not overlap the reveal and alpha
            // animators.
            ImageLoadOptions options = ImageLoadOptions.newBuilder()
                    .disableAnimation(true).build();

            AppContext.getImageLoader()
                    .displayImage(this, logo, binding.logoView, options,
                            listener, loaderOptions, null);
        }
    }

    /**
     * The reveal circle is centred on the avatar's centre, in window coordinates, and grows from a
     * quarter of the larger side to the full larger side. For a 1080x600 view the radius goes from
     * 270 to 1080. Over 400 ms the overlay fades out and the logo fades in, and initPager runs
     * when the set ends.
     */
    private void revealLogo(View view) {
        int[] location = new int[2];
        binding.avatarView.getLocationInWindow(location);
        int cX = location[0] + binding.avatarView.getWidth() / 2;
        int cY = location[1] + binding.avatarView.getHeight() / 2;

        int w = view.getWidth();
        int h = view.getHeight();
        int maxRadius = Math.max(w, h);
        int startRadius = maxRadius / 4;
        Animator anim = ViewAnimationUtils.createCircularReveal(binding.logoOverlay, cX, cY, startRadius, maxRadius);
        anim.setInterpolator(new EnhancedInterpolator(InterpolatorType.LINEAR));
        anim.setDuration(400);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(binding.logoOverlay, View.ALPHA, 1.0f, 0.0f);
        alpha.setInterpolator(new EnhancedInterpolator(InterpolatorType.LINEAR));
        alpha.setDuration(400);

        ObjectAnimator visible = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f);
        visible.setDuration(400);

        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                initPager();
            }
        });
        set.playTogether(alpha, anim, visible);
        set.start();
    }

    /**
     * The layout change listener is added on every call. After each layout of contentLayout it
     * registers a one-shot global layout listener, which removes itself, recomputes the title
     * margin only while expanded, and then posts setting the title so it is applied after that
     * pass.
     */
    private void bindAlbum(Album album) {
        viewModel.setAlbum(album);

        binding.titleText.setText(album.getTitle());
        binding.updateAlbumInfo();
        bindCommentBar(album);

        binding.contentLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                binding.collapsingToolbar.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                binding.collapsingToolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                if (appBarExpanded) {
                                    updateTitleMargin();
                                }
                                binding.collapsingToolbar.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        binding.collapsingToolbar.setTitle(viewModel.getTitle());
                                    }
                                });
                            }
                        });
            }
        });

        // If the logo load has already started, the pager is built now. With no intent logo, the
        // album's own icon is loaded after 500 ms with the reveal, or the pager is built at once
        // when there is no icon. With an intent logo not yet started, nothing happens here, and
        // the logo callback builds the pager.
        if (logoShown) {
            initPager();
        } else if (!hasAlbumLogo) {
            String logo = viewModel.getAlbum().getIcon();
            if (!TextUtils.isEmpty(logo)) {
                binding.avatarView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        loadLogo(logo, true);
                    }
                }, 500);
            } else {
                initPager();
            }
        }
    }

    private void initPager() {
        // Returning when the album is null lets a logo callback that finishes before the album
        // load call this safely. bindAlbum calls it again later.
        if (viewModel.getAlbum() == null) return;
        if (pageInitialized) return;

        pageInitialized = true;

        if (viewModel.getAlbum().getAlbumItems() != null) {
            // Removes the app bar's elevation whenever the album carries an item list, even an
            // empty one.
            binding.appBar.setTargetElevation(0);
        }

        pagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager());
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.addOnPageChangeListener(createPageChangeListener());
        binding.tabLayout.setupWithViewPager(binding.viewPager);

        ToolbarHelper toolbarHelper = new ToolbarHelper(binding.toolbar);
        if (!CollectionUtils.isEmpty(tabTitleIds)) {
            updateTabTitles(viewModel.getAlbum());
        }
        // Opening with a reply id jumps to the reply tab (index 1) and collapses the header with
        // animation.
        if (!TextUtils.isEmpty(albumRid)) {
            binding.viewPager.setCurrentItem(1);
            binding.appBar.setExpanded(false, true);
        }
        ToolbarUtils.applyToolbarTheme(toolbarHelper);

        // Child 0 of the TabLayout holds the tab views, so the parent index of the clicked view is
        // the tab index. Tapping the already-selected tab while the pager is idle refreshes its
        // fragment if that fragment is visible and Refreshable. Only then is the click reported as
        // consumed.
        ViewClickUtils.setChildrenClickHandler(binding.tabLayout.getChildAt(0), new ViewClickUtils.ClickHandler() {
            @Override
            public boolean handleClick(View v) {
                final int index = ((ViewGroup) v.getParent()).indexOfChild(v);
                boolean consumed = false;
                if ((binding.viewPager.getCurrentItem() == index)
                        && (binding.viewPager.getCurrentState() == ViewPager.SCROLL_STATE_IDLE)) {
                    Fragment fragment = getFragmentAt(index);
                    // 刷新数据
                    if (fragment instanceof Refreshable && fragment.isVisible()) {
                        ((Refreshable)fragment).refresh(true);
                        consumed = true;
                    }
                }
                return consumed;
            }
        });

        // A toolbar tap refreshes the current page in the same way and reports consumption only
        // when a refresh happened.
        ViewClickUtils.setClickHandler(binding.toolbar, new ViewClickUtils.ClickHandler() {
            @Override
            public boolean handleClick(View v) {
                int currentPage = binding.viewPager.getCurrentItem();
                Fragment fragment = getFragmentAt(currentPage);
                if (fragment instanceof Refreshable && fragment.isVisible()) {
                    ((Refreshable)fragment).refresh(true);
                    return true;
                } else {
                    return false;
                }
            }
        });

        ViewClickUtils.setOnClickListener(binding.userButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionManager.startUserSpaceActivity(getActivity(), viewModel.getUserId());
            }
        });
        ViewClickUtils.setOnClickListener(binding.collapsingToolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title and description are joined with a blank line between them.
                String string = viewModel.getTitle() + "\n\n" + viewModel.getDescription();
                ActionManager.startTextViewActivity(getActivity(), string);
            }
        });

        // info block
        initInfoBlock();
    }

    /**
     * Inflated straight into infoContainer. The description is rendered with links and clipped to
     * the view model's max lines. Rendering failures are printed and leave the text as it was.
     */
    private void initInfoBlock() {
        LinearLayout container = binding.infoContainer;
        infoBinding = DataBindingUtil.inflate(
                LayoutInflater.from(getActivity()), R.layout.album_item_base_info, container, true);
        try {
            TextViewBindingAdapters.setTextViewLinkable(infoBinding.contentText, viewModel.getDescription(),
                    viewModel.getMaxLines(), null, null, null);
            infoBinding.contentText.setAutoLinkMask(Linkify.WEB_URLS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        infoBinding.setViewModel(viewModel);
        ViewClickUtils.setOnClickListener(infoBinding.followView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the clip between null and 60 lines and then re-renders: null becomes 60,
                // and 60 becomes null.
                viewModel.setMaxLines(viewModel.getMaxLines() == null ? Integer.valueOf(60) : null);
                try {
                    TextViewBindingAdapters.setTextViewLinkable(infoBinding.contentText, viewModel.getDescription(),
                            viewModel.getMaxLines(), null, null, null);
                    infoBinding.contentText.setAutoLinkMask(Linkify.WEB_URLS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ViewClickUtils.setOnClickListener(infoBinding.addButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking opens only while the album holds fewer than 200 items. At 200 or more, a
                // toast is shown instead.
                if (viewModel.getItemCount() < 200) {
                    ActionManager.startAlbumAppPickActivity(ViewUtils.findActivity(getActivity()),
                            viewModel.getAlbum());
                } else {
                    ErrorToaster.show(getActivity(), getString(R.string.str_album_pick_add));
                }
            }
        });

        // Both containers become visible only here, after initPager, so the block never shows
        // before the album is bound.
        binding.infoContainer.setVisibility(View.VISIBLE);
        binding.infoBlock.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEventChanged(DownloadChangedEvent event) {
        // Download changes can arrive before initPager has created the info block, hence the null
        // check.
        if (infoBinding != null) {
            infoBinding.statsView.setAlbum(viewModel.getAlbum());
        }
    }

    /**
     * The album is captured at bind time, so the reply editor uses that album's feed id and user
     * name. Later updates are not seen here because the listener is not rebound.
     */
    private void bindCommentBar(final Album album) {
        binding.commentBar.setReplyCount(album.getReplyNum());
        binding.commentBar.setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The comment count opens the reply tab; the comment bar's text opens the
                    // reply editor.
                    case R.id.comment_view:
                    case R.id.comment_num:
                        binding.viewPager.setCurrentItem(1);
                        binding.appBar.setExpanded(false);
                        break;
                    case R.id.comment_bar_text:
                        ActionManager.startFeedReplyActivity(getActivity(), album.getFeedId(), album.getUserName());
                        break;
                }
            }
        });
    }

    /**
     * Reply handlers use this to keep the bar's count equal to the view model's reply count.
     */
    public CommentBar getCommentBar() {
        return binding.commentBar;
    }

    /**
     * 刷新状态
     */
    @Subscribe
    public void onAlbumFavoriteChagne(AlbumFavoriteEvent event) {
        if (event.getTargetId().equals(viewModel.getTargetId())) {
            album = event.applyTo(viewModel.getAlbum());
            viewModel.setAlbum(album);
        }
    }

    @Subscribe
    public void onFeedReply(FeedReplyEvent event) {
        // Matched against albumId, not the album's feed id. A match adds one to the reply count,
        // refreshes the tab titles and the comment bar, and switches to the reply tab with the
        // header collapsed without animation.
        if (TextUtils.equals(event.getReply().getFeedId(), albumId)) {
            Album.Builder builder = Album.newBuilder(viewModel.getAlbum());
            int replyNum = viewModel.getReplyCount();
            builder.replyNum(replyNum + 1);
            viewModel.setAlbum(builder.build());
            updateTabTitles(viewModel.getAlbum());
            getCommentBar().setReplyCount(viewModel.getReplyCount());

            binding.viewPager.setCurrentItem(1);
            binding.appBar.setExpanded(false, false);
        }
    }

    @Subscribe
    public void onFeedReplyDelete(FeedReplyDeleteEvent event) {
        // Mirrors onFeedReply with minus one but stays on the current tab. Tab titles are
        // rewritten only for counts above zero, so at zero the reply tab keeps its earlier text.
        if (TextUtils.equals(event.getReply().getFeedId(), albumId)) {
            Album.Builder builder = Album.newBuilder(viewModel.getAlbum());
            int replyNum = viewModel.getReplyCount();
            builder.replyNum(replyNum - 1);
            viewModel.setAlbum(builder.build());
            updateTabTitles(viewModel.getAlbum());
            getCommentBar().setReplyCount(viewModel.getReplyCount());
        }
    }

    @Subscribe
    public void onLikeChange(LikeChangeEvent event) {
        if (event.getTargetId().equals(viewModel.getTargetId())) {
            Album album = viewModel.getAlbum();
            Album.Builder builder = Album.newBuilder(album);
            // The like flag is written as 1 or 0 from the event. The like count is taken from the
            // event's result rather than adjusted locally.
            if (event.isLiked()) {
                builder.userAction(UserAction.newBuilder(album.getUserAction())
                        .like(1).build());
            } else {
                builder.userAction(UserAction.newBuilder(album.getUserAction())
                        .like(0).build());
            }
            builder.likeNum(event.getLikeResult().getCount());
            this.album = builder.build();
            viewModel.setAlbum(this.album);
        }
    }

    @Subscribe
    public void onAlbumEdited(AlbumEditedEvent event) {
        if (album != null && album.getAlbumId().equals(event.getAlbumId())) {
            // Only the visible description text is replaced. The view model keeps the old
            // description, so the next re-render from followView shows the old one.
            infoBinding.contentText.setText(event.getDescription());
        }
    }

    @Subscribe
    public void onAlbumDeleted(AlbumDeletedEvent event) {
        // Deleting the shown album closes the screen.
        if (album != null && album.getAlbumId().equals(event.albumId)) {
            getActivity().finish();
        }
    }

    /**
     * Positions come from insertion order, and createTabFragment, bindTabFragment and
     * updateTabTitles all switch on these ids.
     */
    private List<Integer> createTabTitles() {
        List<Integer> list = new ArrayList<>();
        list.add(R.string.str_album_appnum);
        list.add(R.string.str_reply_num);
        return list;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by loadAlbum as "EXTRA_MODEL". A null album is saved when it never loaded, and
        // the next creation then loads it again over the network.
        outState.putParcelable("EXTRA_MODEL", viewModel.getAlbum());
    }

    /**
     * Maps a tab's title id to its fragment and attaches a presenter before handing the fragment
     * to the adapter. An id outside the two known ones throws.
     */
    private Fragment createTabFragment(int position) {
        AsyncListFragment fragment;
        int title = tabTitleIds.get(position);
        switch (title) {
            case R.string.str_album_appnum:
                fragment = NewAlbumItemListFragment.newInstance(viewModel.getAlbum());
                break;
            case R.string.str_reply_num:
                fragment = AlbumReplyListFragment.newInstance(viewModel.getAlbum());
                break;
            default:
                throw new RuntimeException("unknown..");
        }
        bindTabFragment(fragment, position);
        return fragment;
    }

    /**
     * The cast follows the title id, so the fragment at a position must be the type
     * createTabFragment makes there. The item presenter reports through the view model's callback,
     * and the reply presenter is keyed by the album id.
     */
    private void bindTabFragment(Fragment fragment, int position) {
        int title = tabTitleIds.get(position);
        switch (title) {
            case R.string.str_album_appnum:
                NewAlbumItemListFragment itemListFragment = (NewAlbumItemListFragment) fragment;
                itemListFragment.setPresenter(new AlbumItemListPresenter(
                        itemListFragment, viewModel.getCallback()));
                break;
            case R.string.str_reply_num:
                AlbumReplyListFragment replyListFragment = (AlbumReplyListFragment) fragment;
                replyListFragment.setPresenter(new AlbumReplyListPresenter(
                        replyListFragment, viewModel.getAlbum().getAlbumId()));
                break;
        }
    }

    /**
     * Requires pagerAdapter, so it is only usable after initPager. The fragment comes from the
     * adapter's instantiateItem for the pager at that index.
     */
    public Fragment getFragmentAt(int index) {
        return (Fragment) pagerAdapter.instantiateItem(binding.viewPager, index);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribed before super so that a load finishing during teardown does not bind into
        // the destroyed activity.
        RxUtils.unsubscribe(dataSubscription);
        super.onDestroy();
        if (sharedElementTransition != null) {
            // The listener is removed from both the window's transition and the stored one before
            // the references are cleared.
            getWindow().getSharedElementEnterTransition().removeListener(transitionListener);
            sharedElementTransition.removeListener(transitionListener);
            sharedElementTransition = null;
            transitionListener = null;
        }
    }

    @Override
    protected void onSetStatusBarColor() {
        ToolbarUtils.applyStatusBarStyle(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until an album is bound. Of the bound click targets, only action_view
        // is handled.
        if (viewModel.getAlbum() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.action_view:
                toggleFollow();
                break;
        }
    }

    /**
     * Logged-out users are sent to login. Otherwise the follow flag flips at once and the matching
     * request is sent. On error the flag is flipped back and the message shown: a followed album
     * set to false goes back to true if unfollowing fails. actionPending is cleared after success
     * or failure.
     */
    private void toggleFollow() {
        if (!AccountManager.getInstance().getLoginSession().isLogin()) {
            ActionManager.startLoginActivity(getActivity());
        } else if (!actionPending) {
            actionPending = true;
            Observable<Result<Integer>> observable;
            if (viewModel.isFollowed()) {
                viewModel.setFollowed(false);
                observable = albumPresenter.unfollowAlbum(albumId);
            } else {
                viewModel.setFollowed(true);
                observable = albumPresenter.followAlbum(albumId);
            }
            observable.compose(RxUtils.<Result<Integer>>applyIOSchedulers())
                    .doAfterTerminate(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            actionPending = false;
                        }
                    })
                    .subscribe(new ResultSubscriber<Result<Integer>>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ErrorToaster.show(getActivity(), e.getMessage());
                            viewModel.setFollowed(!viewModel.isFollowed());
                        }
                    });
        }
    }

    /**
     * Only the idle state matters. Once a swipe settles, the current fragment, if visible and a
     * LazyInitFragment, gets initData. This can happen on every settle of that page.
     */
    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    int currentItem = binding.viewPager.getCurrentItem();
                    LogUtils.debug("Try to init fragment, index: %s", currentItem);
                    Fragment fragment = getFragmentAt(currentItem);
                    if (fragment.isVisible() && (fragment instanceof LazyInitFragment)) {
                        final LazyInitFragment initFragment = (LazyInitFragment) fragment;
                        LogUtils.verbose("Invoke %s's initData", initFragment.getClass().getSimpleName());
                        initFragment.initData();
                    }
                }
            }
        };
    }

    /**
     * Sets "title(count)" for each existing tab whose count is positive. For example, 12 replies
     * gives the reply title string followed by "(12)". A zero count leaves the tab's current text
     * untouched.
     */
    private void updateTabTitles(Album album) {
        for (int i = 0; i < tabTitleIds.size(); i++) {
            TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
            if (tab != null) {
                int titleId = tabTitleIds.get(i);
                int num = 0;
                switch (titleId) {
                    case R.string.str_album_appnum:
                        num = album.getTotalApkNum();
                        break;
                    case R.string.str_reply_num:
                        num = album.getReplyNum();
                        break;
                }
                if (num > 0) {
                    tab.setText(String.format(Locale.getDefault(), "%s(%d)",
                            getString(tabTitleIds.get(i)), num));
                }
            }
        }
    }

    /**
     * Pager of the tab fragments, built by createTabFragment with their presenters already
     * attached.
     */
    class AlbumPagerAdapter extends BaseFragmentPagerAdapter {
        public AlbumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment createFragment(int i) {
            return createTabFragment(i);
        }

        @Override
        public String getTitleText(int position) {
            return getString(tabTitleIds.get(position));
        }

        @Override
        public int getCount() {
            // Zero when the title list is absent, which leaves the pager empty.
            return tabTitleIds != null ? tabTitleIds.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The reply count is passed as a format argument to both tab titles. String.format
            // ignores surplus arguments, so a title with no placeholder is returned as is.
            return getString(tabTitleIds.get(position),
                    viewModel.getReplyCount());
        }

        @Override
        public int getItemPosition(Object object) {
            // Tells ViewPager that no fragment keeps its position, so any data set change rebuilds
            // the pages.
            return POSITION_NONE;
        }
    }

    /**
     * Blends four colours (toolbar background, tab text, selected tab text and indicator) between
     * the normal theme values in startColors and the on-image values in endColors, driven by how
     * far the app bar has collapsed. Colour work is posted to the handler, so several offset
     * changes within one frame are coalesced.
     */
    private class ThemeColorOffsetListener implements AppBarLayout.OnOffsetChangedListener, Runnable {
        int[] startColors;
        int[] endColors;

        int lastOffset;
        Handler handler = new Handler();

        public ThemeColorOffsetListener() {
            startColors = new int[] {
                    AppContext.getAppTheme().getToolbarColor(),
                    ThemeUtils.getColorFromAttr(getActivity(), R.attr.tabLayoutTextColor),
                    ThemeUtils.getColorFromAttr(getActivity(), R.attr.tabLayoutSelectedTextColor),
                    AppContext.getAppTheme().getTabIndicatorColor(getActivity()),
            };
            endColors = new int[] {
                    AppContext.getAppTheme().getToolbarColorOnImage(),
                    AppContext.getAppTheme().getTabTextColorOnImage(),
                    AppContext.getAppTheme().getTabTextColorOnImage(),
                    AppContext.getAppTheme().getTabIndicatorColorOnImage(),
            };
        }

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            // Runs only while tabs are shown and the offset has moved. lastOffset starts at 0, so
            // the first call at full expansion is skipped.
            if (binding.tabLayout.isShown() && offset != lastOffset) {
                lastOffset = offset;
                appBarExpanded = offset == 0;
                // The fraction still expanded: 1 at offset 0 and 0 at full collapse. With a 400 px
                // range, an offset of -200 gives 0.5.
                float percent = 1.0f + (float) offset / (float) binding.appBar.getTotalScrollRange();
                binding.alphaView.setAlpha(percent);
                // The gap between 0.1 and 0.05 keeps the compact toolbar from flickering near the
                // threshold. With a 400 px range it hides below an offset of -380, where 1 -
                // 380/400 = 0.05, and shows again above -360.
                if (percent >= 0.1) {
                    if (!binding.compactToolbar.isShown()) {
                        binding.toolbarContainer.setElevation(0);
                        binding.compactToolbar.setVisibility(View.VISIBLE);
                    }
                } else if (percent < 0.05 && binding.compactToolbar.isShown()) {
                    binding.toolbarContainer.setElevation(DensityUtils.dp2px(getActivity(), 4.0f));
                    binding.compactToolbar.setVisibility(View.GONE);
                }

                // Any posted update is dropped first. Mid-scroll values are posted only when no
                // layout is pending. The two end values are applied immediately so that the final
                // colours are never skipped.
                handler.removeCallbacks(this);
                if (percent != 1.0f && percent != 0.0f) {
                    if (!binding.toolbarContainer.isLayoutRequested()) {
                        handler.post(this);
                    }
                } else {
                    run();
                }
            }
        }

        @Override
        public void run() {
            // Recomputes from lastOffset rather than a captured value, so a deferred run applies
            // the latest offset.
            float percent = 1.0f + (float) lastOffset / (float) binding.appBar.getTotalScrollRange();
            binding.toolbarContainer.setBackgroundColor(
                    ColorUtils.blendColor(percent, startColors[0], endColors[0]));
            binding.tabLayout.setTabTextColors(
                    ColorUtils.blendColor(percent, startColors[1], endColors[1]),
                    ColorUtils.blendColor(percent, startColors[2], endColors[2]));
            binding.tabLayout.setSelectedTabIndicatorColor(
                    ColorUtils.blendColor(percent, startColors[3], endColors[3]));
        }
    }
}
