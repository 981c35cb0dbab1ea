/*
 * Shows one user's profile page. onCreate binds the layout, starts loading the avatar from the
 * intent (optionally behind a shared-element transition), and gets the profile either from the
 * saved-state bundle or from the presenter's RxJava request. When the profile arrives,
 * onUserProfileLoaded stores it in the view model, builds the ordered tab list and decides when to
 * call showContent. showContent builds the ViewPager, whose fragments and presenters are chosen by
 * each tab's string resource id. The flags isCoverLoaded, mContentVisible and isRequesting stop
 * the cover load, the pager setup and a follow request from running twice. Two AppBarLayout
 * listeners fade the header and blend the tab colors as it collapses.
 */
package com.braritro.market.view.user;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.braritro.market.AppHolder;
import com.braritro.market.AppTheme;
import com.braritro.market.R;
import com.braritro.market.animation.Interpolator.Ease;
import com.braritro.market.animation.Interpolator.EasingInterpolator;
import com.braritro.market.animation.TransitionListenerAdapter;
import com.braritro.market.app.EmptySubscriber;
import com.braritro.market.app.ImageLoaderOptions;
import com.braritro.market.app.InitBehavior;
import com.braritro.market.app.OnImageLoadListener;
import com.braritro.market.binding.ContextBindingComponent;
import com.braritro.market.databinding.UserSpaceBinding;
import com.braritro.market.event.UserBlockedEvent;
import com.braritro.market.extend.ViewExtendsKt;
import com.braritro.market.imageloader.GlideImageHelper;
import com.braritro.market.local.LoginSession;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.UserProfile;
import com.braritro.market.network.ClientException;
import com.braritro.market.network.Result;
import com.braritro.market.util.AnimationUtils;
import com.braritro.market.util.BlurTransform;
import com.braritro.market.util.CircleTransform;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.util.DisplayUtils;
import com.braritro.market.util.LogUtils;
import com.braritro.market.util.ResourceUtils;
import com.braritro.market.util.RxUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.ThemeUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.util.UriUtils;
import com.braritro.market.util.ViewUtil;
import com.braritro.market.view.album.UserAlbumListPresenter;
import com.braritro.market.view.base.BaseActivity;
import com.braritro.market.view.base.FragmentStatePagerAdapter;
import com.braritro.market.view.base.refresh.ScrollableFragment;
import com.braritro.market.view.feed.FeedListFragment;
import com.braritro.market.view.center.DeveloperAppListFragment;
import com.braritro.market.view.demo.DemoFragment;
import com.braritro.market.view.main.AlbumListFragment;
import com.braritro.market.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;

/**
 * Also acts as the click listener bound through mBinding.setClick, so clicks on the bound header
 * views arrive in onClick.
 */
public class UserSpaceActivity extends BaseActivity implements UserSpaceContract.View, View.OnClickListener {

    /**
     * onCreate sets this transition name on the avatar view, and the launching side must use the
     * same name for the shared-element enter transition to match.
     */
    public static final String TRANSITION_NAME = "user_avatar_icon";
    /**
     * Intent extra holding either a uid or a user name. loadUserProfile throws
     * IllegalArgumentException when it is empty and no saved profile exists. The admin command
     * passes it unchanged to the manage URL.
     */
    public static final String EXTRA_UID_USERNAME = "EXTRA_UID_EXTRA_USERNAME";
    /**
     * Optional intent extra with an avatar URL. When present, the avatar is shown at once and the
     * same URL becomes the source of the blurred cover.
     */
    public static final String EXTRA_USER_AVATAR = "EXTRA_TOPIC_LOGO";

    /**
     * Bundle key under which onSaveInstanceState stores the profile, so a recreated activity can
     * skip the network request.
     */
    public static final String EXTRA_PROFILE = "EXTRA_MODEL";

    /**
     * Tab identifiers are string resource ids. Each one is at once the tab's title, the fragment
     * tag returned by getItemTag and the key that getFragmentItem, setPresenter and resetTabTitle
     * switch on.
     */
    public static final int VIEW_PAGER_FEEDS = R.string.str_user_space_feeds;
    public static final int VIEW_PAGER_DISCOVERY = R.string.str_user_space_discovery;
    public static final int VIEW_PAGER_DEVELOPER_APP = R.string.str_user_space_developer_app;
    public static final int VIEW_PAGER_COOLPIC = R.string.str_coolapker_wallpaper;
    public static final int VIEW_PAGER_APK_FOLLOW = R.string.str_user_space_apk_follow;
    public static final int VIEW_PAGER_APK_RATING = R.string.str_user_space_apk_rating;
    public static final int VIEW_PAGER_ALBUM = R.string.str_user_space_album;
    public static final int VIEW_PAGER_REPLY = R.string.title_reply;

    private UserSpaceViewModel mViewModel;
    private Transition transition;
    private Transition.TransitionListener transitionListener;
    /**
     * Subscription of the profile request, released in onDestroy.
     */
    private Subscription mSubscription;

    private UserSpaceContract.Presenter mPresenter;
    private ContextBindingComponent mComponent;
    private UserSpaceBinding mBinding;

    /**
     * Set once by showContent, so the adapter, the tab wiring and the double-click handlers are
     * built only once.
     */
    private boolean mContentVisible;
    /**
     * Ordered tab ids for the loaded profile. It stays null until onUserProfileLoaded runs, which
     * makes DataAdapter.getCount return 0 and restorePresenter return early.
     */
    private List<Integer> mTabTitleList;
    private DataAdapter mAdapter;

    /**
     * True when the intent supplied an avatar. In that case tryToLoadUserAvatar owns the cover
     * load, and onUserProfileLoaded does not start another one.
     */
    private boolean iconFromExtra;
    /**
     * Set before the image request starts, not when it finishes. A second loadCover call, such as
     * transition end plus recreation paths, is therefore ignored.
     */
    private boolean isCoverLoaded;

    /**
     * Guards against overlapping follow/unfollow requests; doOnTerminate clears it after success
     * or error.
     */
    private boolean isRequesting;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mComponent = new ContextBindingComponent(this.getActivity());
        mBinding = DataBindingUtil.setContentView(this, R.layout.user_space, mComponent);
        // The header is made taller by the status bar height because onSetStatusBarColor makes the
        // status bar translucent and the header draws beneath it.
        mBinding.headerContainer.getLayoutParams().height = mBinding.headerContainer.getLayoutParams().height + UiUtils.getStatusBarHeight(getActivity());
        mViewModel = new UserSpaceViewModel();
        mPresenter = new UserSpacePresenter(this);
        mBinding.setViewModel(mViewModel);
        mBinding.setTransformer(CircleTransform.getInstance(getActivity()));
        mBinding.setClick(this);
        mBinding.userAvatarView.setTransitionName(TRANSITION_NAME);
        // Order matters. initUI configures the toolbar and collapsing layout that
        // onUserProfileLoaded uses. tryToLoadUserAvatar sets iconFromExtra before the profile path
        // reads it. restorePresenter runs last because it needs mTabTitleList, which is only
        // filled synchronously when the profile comes from the saved bundle.
        initUI();
        tryToLoadUserAvatar(savedInstanceState);
        loadUserProfile(savedInstanceState);
        restorePresenter(savedInstanceState);
    }

    /**
     * After recreation the fragment manager brings back tab fragments without presenters. This
     * looks each one up by its title tag and attaches a new presenter. On first launch, or while
     * the profile is still loading (mTabTitleList null), it does nothing, and getFragmentItem
     * attaches presenters as fragments are created.
     */
    private void restorePresenter(Bundle savedInstanceState) {
        if (savedInstanceState == null || CollectionUtils.isEmpty(mTabTitleList)) {
            return;
        }
        for (int i = 0; i < mTabTitleList.size(); i++) {
            String title = getString(mTabTitleList.get(i));
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(title);
            if (fragment != null) {
                setPresenter(fragment, i);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_space, menu);
        LoginSession loginSession = DataManager.getInstance().getLoginSession();
        MenuItem adminCommand = menu.findItem(R.id.action_admin_command);
        // The admin item is only ever made visible here, and only for an admin session.
        if (adminCommand != null && loginSession.isAdmin()) {
            adminCommand.setVisible(true);
        }
        // The options menu can be created before or after the profile arrives. Both this and
        // onUserProfileLoaded call setupMenu, so the per-user items appear in either order.
        if (mViewModel.getUserProfile() != null) {
            setupMenu();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item that needs the loaded profile returns false until it exists. The admin
        // command reads the raw intent extra, so it works before loading finishes.
        switch (item.getItemId()) {
            case R.id.action_report: {
                if (mViewModel.getUserProfile() == null) {
                    return false;
                }
                ActionManager.startWebViewActivity(getActivity(), UriUtils.buildUserReportUrl(mViewModel.getUserProfile().getUid()));
                return true;
            }
            case R.id.action_admin_command: {
                String uidOrUserName = getIntent().getStringExtra(EXTRA_UID_USERNAME);
                ActionManager.startWebViewActivity(getActivity(), UriUtils.getUserManageUrl(uidOrUserName));
                return true;
            }
            case R.id.action_messages: {
                if (mViewModel.getUserProfile() == null) {
                    return false;
                }
                UserProfile userProfile = mViewModel.getUserProfile();
                ActionManager.startChattingActivity(getActivity(), userProfile.getUid(), userProfile.getUserName());
                return true;
            }
            case R.id.action_black_list: {
                if (mViewModel.getUserProfile() == null) {
                    return false;
                }
                ActionManager.startBlackListSettingActivity(getActivity(), mViewModel.getUserProfile());
                return true;
            }
            case R.id.action_share: {
                if (mViewModel.getUserProfile() == null) {
                    return false;
                }
                // The share subject is built from the displayed user name, and the body adds the
                // user's page URL built from the uid.
                String subject = "推荐酷安用户 @" + mViewModel.getUserName();
                String text = subject + " " + UriUtils.buildUserPageUrl(mViewModel.getUserProfile().getUid()) + " 分享自【酷安App】";
                ActionManager.shareText(getActivity(), subject, text);
                return true;
            }
        }
        return false;
    }

    /**
     * EventBus handler. For a profile with the same uid, only the black, ignore and limit list
     * flags are copied into a rebuilt profile, so the rest of the loaded data stays as fetched.
     */
    @Subscribe
    public void onUserBlockedEvent(UserBlockedEvent event) {
        UserProfile thisProfile = mViewModel.getUserProfile();
        if (thisProfile == null) {
            return;
        }
        UserProfile result = event.getUserProfile();
        if (thisProfile.getUid().equals(result.getUid())) {
            mViewModel.replaceModelSilently(UserProfile.builder(thisProfile)
                    .setIsInBlackList(result.getIsInBlackList())
                    .setIsInIgnoreList(result.getIsInIgnoreList())
                    .setIsInLimitList(result.getIsInLimitList())
                    .build());
        }
    }

    private void initUI() {
        Toolbar toolbar = mBinding.toolbar;
        setSupportActionBar(toolbar);
        setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final CollapsingToolbarLayout collapsingToolbar = mBinding.collapsingToolbar;
        // The scrim stays transparent when the app setting asks for a transparent status bar;
        // otherwise it uses the theme's dark primary color.
        collapsingToolbar.setStatusBarScrimColor(AppHolder.getAppSetting().isTransparentStatusBar() ? Color.TRANSPARENT : AppHolder.getAppTheme().getColorPrimaryDark());
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandableTitleTextAppearance);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.ExpandableTitleTextAppearance);
        collapsingToolbar.setTitleEnabled(true);
        // titleView's window position is only known after layout, so the expanded title is aligned
        // there. The listener removes itself first so the alignment runs only once.
        collapsingToolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                collapsingToolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setupExpandedTitlePosition();
            }
        });
        // Toolbar icons start with tint alpha 0 over the expanded header.
        // TabElevationOffsetChangeAdapter.run later raises it as 1 - alpha while collapsing.
        ViewExtendsKt.adjustTintColorByAlpha(mBinding.toolbar, 0);
        mBinding.signatureView.setTextColor(AppHolder.getAppTheme().getTextColorSecondary());
        mBinding.verifyView.setTextColor(AppHolder.getAppTheme().getTextColorPrimary());
        mBinding.locationText.setTextColor(AppHolder.getAppTheme().getTextColorPrimary());

        mBinding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int offset) {
                // The offset runs from 0 when expanded to -totalScrollRange when collapsed, so
                // alpha goes from 1 to 0. For example, offset -150 with a range of 600 gives 1 -
                // 0.25 = 0.75.
                float alpha = 1f - (-offset / (float) layout.getTotalScrollRange());
                mBinding.userAvatarView.setAlpha(alpha);
                if (mBinding.actionView.isShown()) {
                    mBinding.actionView.setAlpha(alpha);
                }
            }
        });
        mBinding.appBar.addOnOffsetChangedListener(new TabElevationOffsetChangeAdapter());

        final AppTheme appTheme = AppHolder.getAppTheme();
        mBinding.tabs.setTabTextColors(appTheme.getTextColorPrimary(), appTheme.getTextColorPrimary());
        mBinding.tabs.setSelectedTabIndicatorColor(appTheme.getColorAccent());
    }

    /**
     * Places the expanded title where titleView sits. The window y is reduced by the status bar
     * height: a location of (48, 320) with a 24px status bar gives a start margin of 48 and a top
     * margin of 296.
     */
    private void setupExpandedTitlePosition() {
        int[] location = new int[2];
        mBinding.titleView.getLocationInWindow(location);
        int x = location[0];
        int y = location[1] - UiUtils.getStatusBarHeight(getActivity());
        mBinding.collapsingToolbar.setExpandedTitleGravity(Gravity.TOP | Gravity.START);
        mBinding.collapsingToolbar.setExpandedTitleMargin(x, y, 0, 0);
        mBinding.collapsingToolbar.setTitleEnabled(true);
    }

    private void loadUserProfile(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The saved-profile path finishes synchronously, so mTabTitleList exists by the time
            // onCreate calls restorePresenter.
            UserProfile profile = savedInstanceState.getParcelable(EXTRA_PROFILE);
            if (profile != null) {
                UserSpaceActivity.this.onUserProfileLoaded(profile);
                return;
            }
        }
        String uidOrUserName = getIntent().getStringExtra(EXTRA_UID_USERNAME);
        if (TextUtils.isEmpty(uidOrUserName)) {
            throw new IllegalArgumentException(EXTRA_UID_USERNAME + " can't be null");
        }
        // The request runs through the IO schedulers. A result without data is thrown inside
        // onNext, so it reaches onError and onLoadError like any other failure.
        mSubscription = mPresenter.loadUserProfile(uidOrUserName)
                .compose(RxUtils.applyIOSchedulers())
                .map(RxUtils.checkResult())
                .subscribe(new EmptySubscriber<Result<UserProfile>>() {
                    @Override
                    public void onNext(Result<UserProfile> result) {
                        if (result.getData() != null) {
                            UserSpaceActivity.this.onUserProfileLoaded(result.getData());
                        } else {
                            throw new RuntimeException("读取失败，请重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        UserSpaceActivity.this.onLoadError(e);
                    }
                });
    }

    /**
     * On a fresh launch with an avatar extra, the avatar is bound at once and a 300ms arc
     * transition becomes the shared-element enter transition. Its end starts the animated cover
     * load. After recreation no transition plays, so the cover loads immediately without
     * animation.
     */
    private void tryToLoadUserAvatar(Bundle savedInstanceState) {
        String userAvatar = getIntent().getStringExtra(EXTRA_USER_AVATAR);
        iconFromExtra = !TextUtils.isEmpty(userAvatar);
        boolean needToAnim = savedInstanceState == null;
        if (iconFromExtra) {
            if (needToAnim) {
                mViewModel.setUserAvatar(userAvatar, true);
                transition = TransitionInflater.from(this).inflateTransition(R.transition.change_bound_with_arc);
                transition.setDuration(300);
                transitionListener = new TransitionListenerAdapter() {
                    @Override
                    public void onTransitionEnd(Transition transition) {
                        loadCover(userAvatar, true);
                    }
                };
                transition.addListener(transitionListener);
                getWindow().setSharedElementEnterTransition(transition);
            } else {
                loadCover(userAvatar, false);
            }
        }
    }

    private void loadCover(final String imageUrl, final boolean animation) {
        // Returns early for a finishing activity or an empty URL, and isCoverLoaded then makes
        // every later call a no-op.
        if (isFinishing() || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        if (isCoverLoaded) {
            return;
        }
        isCoverLoaded = true;

        BlurTransform blurTransform = new BlurTransform(getActivity());
        OnImageLoadListener listener;
        // Animated path: the cover and the mask stay invisible until loading completes, then
        // doCoverAnim reveals them and calls showContent when it ends. A GIF is replaced by its
        // first frame, and a failed load (null drawable) falls back to the accent color.
        if (animation) {
            mBinding.coverView.setVisibility(View.INVISIBLE);
            mBinding.coverViewMask.setVisibility(View.INVISIBLE);
            listener = new OnImageLoadListener() {
                @Override
                public void onLoadComplete(String imageUri, Drawable drawable, View view, boolean fromMemoryCache, Throwable throwable) {
                    mBinding.coverView.setVisibility(View.VISIBLE);
                    mBinding.coverViewMask.setVisibility(View.VISIBLE);
                    doCoverAnim(view);
                    if (drawable instanceof GifDrawable) {
                        mBinding.coverView.setImageBitmap(((GifDrawable) drawable).getFirstFrame());
                    }
                    if (drawable == null) {
                        mBinding.coverView.setBackground(new ColorDrawable(AppHolder.getAppTheme().getColorAccent()));
                    }
                }
            };
        } else {
            // Non-animated path: the cover is visible at once with no mask, and content is shown
            // as soon as the load completes, whatever the result.
            mBinding.coverView.setVisibility(View.VISIBLE);
            mBinding.coverViewMask.setVisibility(View.INVISIBLE);
            listener = new OnImageLoadListener() {
                @Override
                public void onLoadComplete(String imageUri, Drawable drawable, View view, boolean fromMemoryCache, Throwable throwable) {
                    showContent();
                    if (drawable == null) {
                        mBinding.coverView.setBackground(new ColorDrawable(AppHolder.getAppTheme().getColorAccent()));
                    }
                }
            };
        }

        // The image is requested as a bitmap and blurred through BlurTransform before display in
        // coverView.
        ImageLoaderOptions imageLoaderOptions = ImageLoaderOptions.newBuilder().bitmapOnly(true).build();
        AppHolder.getContextImageLoader().displayImage(this, imageUrl, mBinding.coverView, imageLoaderOptions,
                listener, blurTransform, null);
    }

    /**
     * A circular reveal on the mask, centered on the avatar's center in window coordinates. For a
     * 1080x600 view, endRadius is 1080 and the reveal grows from 270 to 1080. Over the same 400ms
     * the mask fades from 1 to 0 and the view from 0 to 1.
     */
    private void doCoverAnim(View view) {
        int[] location = new int[2];
        mBinding.userAvatarView.getLocationInWindow(location);
        int centerX = location[0] + mBinding.userAvatarView.getWidth() / 2;
        int centerY = location[1] + mBinding.userAvatarView.getHeight() / 2;
        int endRadius = Math.max(view.getWidth(), view.getHeight());
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(mBinding.coverViewMask, centerX, centerY, endRadius / 4, endRadius);
        circularReveal.setInterpolator(new EasingInterpolator(Ease.LINEAR));
        circularReveal.setDuration(400);
        ObjectAnimator maskAlpha = ObjectAnimator.ofFloat(mBinding.coverViewMask, View.ALPHA, 1f, 0f);
        maskAlpha.setInterpolator(new EasingInterpolator(Ease.LINEAR));
        maskAlpha.setDuration(400);

        ObjectAnimator viewAlpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        viewAlpha.setDuration(400);

        AnimatorSet set = new AnimatorSet();
        // showContent is deferred to the end of the animation set, so the tabs appear after the
        // reveal.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showContent();
            }
        });
        set.playTogether(maskAlpha, circularReveal, viewAlpha);
        set.start();
    }

    private void onUserProfileLoaded(UserProfile userProfile) {

        // When the view model already has an avatar (from the extra), a circle-cropped copy is
        // loaded with Glide after any shared-element enter transition ends. It is skipped when
        // GlideImageHelper.shouldLoadOtherImage() is false or the activity is finishing.
        if (TextUtils.isEmpty(mViewModel.getUserAvatar())) {
            mViewModel.setUserAvatar(mViewModel.getUserAvatar(), true);
        } else {
            mViewModel.setUserAvatar(mViewModel.getUserAvatar(), false);
            Transition enterTransition = getWindow().getSharedElementEnterTransition();
            if (enterTransition != null) {
                enterTransition.addListener(new TransitionListenerAdapter() {
                    @Override
                    public void onTransitionEnd(Transition transition) {
                        super.onTransitionEnd(transition);
                        if (!GlideImageHelper.shouldLoadOtherImage()) {
                            return;
                        }
                        if (isFinishing()) {
                            return;
                        }
                        Glide.with(UserSpaceActivity.this).load(mViewModel.getUserAvatar())
                                .transform(CircleTransform.getInstance(getActivity()))
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                    }

                                    @Override
                                    public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> glideAnimation) {
                                        mBinding.userAvatarView.setImageDrawable(resource);
                                    }
                                });
                    }
                });
            }
        }

        // The profile is stored before the tab list and content, because showContent, setupMenu
        // and the adapter all read it from the view model.
        mViewModel.setUserProfile(userProfile);

        mBinding.collapsingToolbar.setTitle(userProfile.getUserName());
        mTabTitleList = onCreateTabTitleList(userProfile);

        // isCoverLoaded only means the request started. Calling showContent here covers a cover
        // callback that arrived before the profile and returned early. Without an avatar extra,
        // the profile's avatar becomes the cover after 500ms, or content shows at once if there is
        // none. With an extra and no cover yet, the cover callback shows content.
        if (isCoverLoaded) {
            showContent();
        } else {
            if (!iconFromExtra) {
                String userAvatar = userProfile.getUserAvatar();
                if (!TextUtils.isEmpty(userAvatar)) {
                    mBinding.userAvatarView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            loadCover(userAvatar, true);
                        }
                    }, 500);
                } else {
                    showContent();
                }
            }
        }
        setupMenu();
    }

    /**
     * Per-user items are only ever made visible, never hidden. The condition is a logged-in viewer
     * whose uid differs from this profile's uid.
     */
    private void setupMenu() {
        Menu menu = mBinding.toolbar.getMenu();
        if (menu == null) {
            return;
        }

        LoginSession loginSession = DataManager.getInstance().getLoginSession();
        boolean otherProfile = loginSession.isLogin() && !TextUtils.equals(mViewModel.getUserProfile().getUid(), loginSession.getUid());
        MenuItem messages = menu.findItem(R.id.action_messages);
        if (messages != null && otherProfile) {
            messages.setVisible(true);
        }
        MenuItem blackList = menu.findItem(R.id.action_black_list);
        if (blackList != null && otherProfile) {
            blackList.setVisible(true);
        }
        MenuItem report = menu.findItem(R.id.action_report);
        if (report != null && otherProfile) {
            report.setVisible(true);
        }
        MenuItem share = menu.findItem(R.id.action_share);
        if (share != null && otherProfile) {
            share.setVisible(true);
        }
    }

    /**
     * Needs a loaded profile; a cover callback that finishes first returns here, and
     * onUserProfileLoaded calls it again. mContentVisible makes the adapter and listeners set up
     * exactly once.
     */
    private void showContent() {
        if (mViewModel.getUserProfile() == null) {
            return;
        }
        if (mContentVisible) {
            return;
        }
        mContentVisible = true;

        mAdapter = new DataAdapter(getSupportFragmentManager());
        mBinding.viewPager.setAdapter(mAdapter);
        mBinding.viewPager.addOnPageChangeListener(onPageChangeListener());
        mBinding.tabs.setupWithViewPager(mBinding.viewPager);
        // Tabs only exist after setupWithViewPager, so the counts must be applied after that call.
        resetTabTitle();
        ViewUtil.setChildViewDoubleClickListener(mBinding.tabs.getChildAt(0), new ViewUtil.OnDoubleClickListener() {
            @Override
            public boolean onDoubleClick(View v) {
                // The tab index is the clicked view's position in the tab strip. A double tap
                // scrolls to the top only if that tab is already current and the pager is idle.
                int index = ((ViewGroup) v.getParent()).indexOfChild(v);
                if (mBinding.viewPager.getCurrentItem() == index
                        && mBinding.viewPager.getCurrentState() == ViewPager.SCROLL_STATE_IDLE) {
                    Fragment fragment = getViewPagerFragment(index);
                    if (fragment instanceof ScrollableFragment && fragment.isVisible()) {
                        ((ScrollableFragment) fragment).scrollToTop(true);
                        return true;
                    }
                }
                return false;
            }
        });
        ViewUtil.doubleClickListener(mBinding.toolbar, new ViewUtil.OnDoubleClickListener() {
            @Override
            public boolean onDoubleClick(View v) {
                // A double tap on the toolbar scrolls the current page to the top when its
                // fragment is scrollable and visible.
                Fragment fragment = getViewPagerFragment(mBinding.viewPager.getCurrentItem());
                if (fragment instanceof ScrollableFragment && fragment.isVisible()) {
                    ((ScrollableFragment) fragment).scrollToTop(true);
                    return true;
                }
                return false;
            }
        });
    }


    private void onLoadError(Throwable throwable) {
        // A RuntimeException with a cause is unwrapped first. A ClientException whose message is
        // an http or https URL opens that page and closes this screen. Other ClientException
        // messages become the view model's error text, and any other error is shown as a toast.
        if (throwable instanceof RuntimeException && throwable.getCause() != null) {
            throwable = throwable.getCause();
        }
        if (throwable instanceof ClientException) {
            String message = throwable.getMessage();
            if (message != null && (message.startsWith("https://") || message.startsWith("http://"))) {
                ActionManager.startWebViewActivity(this.getActivity(), message);
                finish();
            } else {
                mViewModel.setErrorMessage(throwable.getMessage());
            }
        } else {
            Toast.error(getActivity(), throwable);
        }
    }

    /**
     * Feeds always come first. Developer apps are added only when getIsDeveloper() > 0, and
     * replies only for an admin viewer. Then come follow, album, discovery, rating and wallpaper.
     * A non-developer seen by a non-admin gets 6 tabs; a developer seen by an admin gets 8.
     */
    private List<Integer> onCreateTabTitleList(UserProfile userProfile) {
        List<Integer> titleList = new ArrayList<>();
        titleList.add(VIEW_PAGER_FEEDS);
        if (userProfile.getIsDeveloper() > 0) {
            titleList.add(VIEW_PAGER_DEVELOPER_APP);
        }
        LoginSession loginSession = DataManager.getInstance().getLoginSession();
        if (loginSession.isAdmin()) {
            titleList.add(VIEW_PAGER_REPLY);
        }
        titleList.add(VIEW_PAGER_APK_FOLLOW);
        titleList.add(VIEW_PAGER_ALBUM);
        titleList.add(VIEW_PAGER_DISCOVERY);
        titleList.add(VIEW_PAGER_APK_RATING);
        titleList.add(VIEW_PAGER_COOLPIC);
        return titleList;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The stored profile may be null if loading never finished. loadUserProfile then falls
        // back to fetching by the intent extra.
        outState.putParcelable(EXTRA_PROFILE, mViewModel.getUserProfile());
    }

    /**
     * Creates a fresh fragment for the tab id at this position. Feeds and discovery share
     * FeedListFragment and differ only in the presenter attached by setPresenter. An id outside
     * the switch throws.
     */
    private Fragment getFragmentItem(int position) {
        Fragment fragment;
        switch (mTabTitleList.get(position)) {
            case VIEW_PAGER_COOLPIC:
                fragment = UserPictureFragment.newInstance(mViewModel.getUserProfile().getUid());
                break;
            case VIEW_PAGER_APK_RATING:
                fragment = UserRatingFragment.newInstance();
                break;
            case VIEW_PAGER_DISCOVERY:
            case VIEW_PAGER_FEEDS:
                fragment = FeedListFragment.newInstance();
                break;
            case VIEW_PAGER_APK_FOLLOW:
                fragment = DemoFragment.newInstance(mViewModel.getUserProfile().getUid());
                break;
            case VIEW_PAGER_DEVELOPER_APP:
                fragment = DeveloperAppListFragment.newInstance(mViewModel.getUserProfile().getUid());
                break;
            case VIEW_PAGER_REPLY:
                fragment = UserSpaceReplyListFragment.newInstance(mViewModel.getUserProfile().getUid());
                break;
            case VIEW_PAGER_ALBUM:
                fragment = AlbumListFragment.newInstance();
                break;
            default: {
                throw new RuntimeException("unknown position " + position);
            }
        }
        setPresenter(fragment, position);
        return fragment;
    }

    /**
     * Casts must match the classes chosen in getFragmentItem. The wallpaper, developer and reply
     * tabs get no presenter here; their uid is passed to their factory methods instead.
     */
    private void setPresenter(Fragment fragment, int position) {
        String uid = mViewModel.getUserProfile().getUid();
        switch (mTabTitleList.get(position)) {
            case VIEW_PAGER_COOLPIC:
                break;
            case VIEW_PAGER_APK_RATING:
                ((UserRatingFragment) fragment).setPresenter(new UserRatingPresenter((UserRatingFragment) fragment, uid));
                break;
            case VIEW_PAGER_DISCOVERY:
                ((FeedListFragment) fragment).setPresenter(new UserDiscoveryListPresenter((FeedListFragment) fragment, uid));
                break;
            case VIEW_PAGER_FEEDS:
                ((FeedListFragment) fragment).setPresenter(new UserFeedListPresenter((FeedListFragment) fragment, uid));
                break;
            case VIEW_PAGER_APK_FOLLOW:
                ((DemoFragment) fragment).setPresenter(new UserFollowAppPresenter((DemoFragment) fragment, uid));
                break;
            case VIEW_PAGER_ALBUM:
                ((AlbumListFragment) fragment).setPresenter(new UserAlbumListPresenter((AlbumListFragment) fragment, uid));
                break;
        }
    }

    /**
     * A count from the profile is appended through StringUtils.titleWithNum only when it is
     * positive. The wallpaper tab has no count case, so it keeps its plain title.
     */
    private void resetTabTitle() {
        UserProfile userProfile = mViewModel.getUserProfile();
        for (int i = 0; i < mTabTitleList.size(); i++) {
            TabLayout.Tab tab = mBinding.tabs.getTabAt(i);
            if (tab != null) {
                int count = 0;
                switch (mTabTitleList.get(i)) {
                    case VIEW_PAGER_ALBUM:
                        count = userProfile.getAlbumNum();
                        break;
                    case VIEW_PAGER_APK_FOLLOW:
                        count = userProfile.getApkFollowNum();
                        break;
                    case VIEW_PAGER_APK_RATING:
                        count = userProfile.getApkRatingNum();
                        break;
                    case VIEW_PAGER_DEVELOPER_APP:
                        count = userProfile.getApkDevNum();
                        break;
                    case VIEW_PAGER_DISCOVERY:
                        count = userProfile.getDiscoveryNum();
                        break;
                    case VIEW_PAGER_FEEDS:
                        count = userProfile.getFeedNum();
                        break;
                    case VIEW_PAGER_REPLY:
                        count = userProfile.getReplyNum();
                        break;
                }
                if (count > 0) {
                    tab.setText(StringUtils.titleWithNum(getString(mTabTitleList.get(i)), count));
                }
            }
        }
    }

    public Fragment getViewPagerFragment(int position) {
        // Requires mAdapter, so callers run only after showContent has built it.
        return (Fragment) mAdapter.instantiateItem(mBinding.viewPager, position);
    }

    @Override
    protected void onDestroy() {
        // The request is released first. Afterwards the listener is removed from both the window's
        // enter transition and the stored transition, and the fields are cleared.
        RxUtils.unsubscribe(mSubscription);
        super.onDestroy();
        if (transition != null) {
            getWindow().getSharedElementEnterTransition().removeListener(transitionListener);
            transition.removeListener(transitionListener);
            transition = null;
            transitionListener = null;
        }
    }

    @Override
    protected void onSetStatusBarColor() {
        ThemeUtils.setTranslucentStatusBar(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Every bound click is ignored until the profile is loaded.
        if (mViewModel.getUserProfile() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.message_view: {
                UserProfile userProfile = mViewModel.getUserProfile();
                ActionManager.startChattingActivity(getActivity(), userProfile.getUid(), userProfile.getUserName());
                break;
            }
            case R.id.fans_view: {
                String title = getString(R.string.str_user_fans_list, mViewModel.getUserName());
                ActionManager.startFansListActivity(getActivity(), mViewModel.getUserProfile().getUid(),
                        title);
                break;
            }
            case R.id.action_view: {
                onActionButtonClick();
                break;
            }
            case R.id.follow_view: {
                String title = getString(R.string.str_user_follow_list, mViewModel.getUserName());
                ActionManager.startFriendListActivity(getActivity(), mViewModel.getUserProfile().getUid(),
                        title);
                break;
            }
            case R.id.user_avatar_view: {
                String userAvatar = mViewModel.getUserAvatar();
                if (TextUtils.isEmpty(userAvatar)) {
                    break;
                }
                // The larger image URL is made by swapping a size suffix. For example,
                // "a_middle.jpg" becomes "a_big.jpg"; the original URL is passed along as well.
                String bigUserAvatar = userAvatar.replace("_middle", "_big")
                        .replace("_small", "_big");
                ActionManager.startPhotoViewActivity(mBinding.userAvatarView, bigUserAvatar, userAvatar);
                break;
            }
            case R.id.edit_view: {
                LoginSession loginSession = DataManager.getInstance().getLoginSession();
                // Editing requires login; otherwise the login screen opens and the click ends
                // there.
                if (!loginSession.isLogin()) {
                    ActionManager.startLoginActivity(getActivity());
                    return;
                }
                ActionManager.startUserProfileActivity(getActivity(), "编辑资料");
                break;
            }
        }
    }

    /**
     * The follow state is flipped in the view model before the request, so the button updates at
     * once. On error the flip is reversed and a toast is shown. isRequesting blocks taps until
     * doOnTerminate runs.
     */
    private void onActionButtonClick() {
        LoginSession loginSession = DataManager.getInstance().getLoginSession();
        if (!loginSession.isLogin()) {
            ActionManager.startLoginActivity(getActivity());
            return;
        }
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        Observable observable;
        if (mViewModel.isFollow()) {
            mViewModel.setFollow(false);
            observable = mPresenter.unfollowUser(mViewModel.getUserProfile().getUid());
        } else {
            mViewModel.setFollow(true);
            observable = mPresenter.followUser(mViewModel.getUserProfile().getUid());
        }

        observable.compose(RxUtils.applyIOSchedulers())
                .map(RxUtils.checkResult())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        isRequesting = false;
                    }
                })
                .subscribe(new EmptySubscriber<Result<Integer>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Toast.error(getActivity(), e);
                        mViewModel.setFollow(!mViewModel.isFollow());
                    }
                });
    }

    private ViewPager.OnPageChangeListener onPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is ViewPager.SCROLL_STATE_IDLE. Each time the pager settles, even on the
                // same page, the current fragment's initData is called if it is visible and
                // implements InitBehavior.
                if (state == 0) {
                    int index = mBinding.viewPager.getCurrentItem();
                    LogUtils.d("Try to init fragment, index: %s", index);
                    Fragment fragment = getViewPagerFragment(index);
                    if (fragment.isVisible() && fragment instanceof InitBehavior) {
                        InitBehavior behavior = (InitBehavior) fragment;
                        LogUtils.v("Invoke %s's initData", behavior.getClass().getSimpleName());
                        behavior.initData();
                    }
                }
            }
        };
    }

    /**
     * Uses the tab title string as each fragment's tag, which is what restorePresenter searches
     * for.
     */
    class DataAdapter extends FragmentStatePagerAdapter {

        public DataAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragmentItem(position);
        }

        @Override
        public String getItemTag(int position) {
            return getString(mTabTitleList.get(position));
        }

        @Override
        public int getCount() {
            return mTabTitleList != null ? mTabTitleList.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(mTabTitleList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on a data set change and
            // recreate it.
            return POSITION_NONE;
        }
    }

    /**
     * Tracks the collapse ratio. It fades the background image, switches between a divider and a
     * small elevation under the tabs, and blends four colors paired by index: background, tab
     * text, selected tab text and indicator.
     */
    private class TabElevationOffsetChangeAdapter implements AppBarLayout.OnOffsetChangedListener, Runnable {

        Handler mHandler = new Handler();
        int[] startColors;
        int[] endColors;

        /**
         * Last offset seen; run() reads it because run() can execute later from the handler.
         */
        int lastOffset;

        public TabElevationOffsetChangeAdapter() {
            startColors = new int[]{
                    AppHolder.getAppTheme().getColorPrimary(),
                    ResourceUtils.resolveData(getActivity(), R.attr.tabLayoutTextColor),
                    ResourceUtils.resolveData(getActivity(), R.attr.tabLayoutSelectedTextColor),
                    AppHolder.getAppTheme().getTabIndicatorColor(getActivity()),
            };
            endColors = new int[]{
                    AppHolder.getAppTheme().getContentBackgroundColor(),
                    AppHolder.getAppTheme().getTextColorPrimary(),
                    AppHolder.getAppTheme().getTextColorPrimary(),
                    AppHolder.getAppTheme().getColorAccent(),
            };
        }

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            // Work is skipped while the tabs are hidden, and repeated identical offsets are
            // ignored.
            if (!mBinding.tabs.isShown()) {
                return;
            }
            if (offset == lastOffset) {
                return;
            } else {
                lastOffset = offset;
            }

            // Same ratio as the avatar fade: offset -300 with a range of 600 gives -0.5 + 1 = 0.5.
            float alpha = (float) offset / mBinding.appBar.getTotalScrollRange() + 1;
            mBinding.userBgimage.setAlpha(alpha);
            // The thresholds form a gap. Between 0.05 and 0.1 the divider and elevation keep their
            // state, so small movements near one threshold do not toggle them back and forth.
            if (alpha >= 0.1) {
                if (!mBinding.divider.isShown()) {
                    mBinding.tabContainer.setElevation(0);
                    mBinding.divider.setVisibility(View.VISIBLE);
                }
            } else if (alpha < 0.05) {
                if (mBinding.divider.isShown()) {
                    mBinding.tabContainer.setElevation(DisplayUtils.dp2px(getActivity(), 0.5f));
                    mBinding.divider.setVisibility(View.GONE);
                }
            }
            // Only the latest pending color update is kept. At fully expanded or fully collapsed
            // it runs at once, so the end colors are exact; otherwise it is posted, unless the tab
            // container has a layout pending.
            mHandler.removeCallbacks(this);
            if (alpha == 1 || alpha == 0) {
                run();
            } else if (!mBinding.tabContainer.isLayoutRequested()) {
                mHandler.post(this);
            }
        }

        // Blends the tab colors between the expanded and collapsed states.
        @Override
        public void run() {
            float alpha = (float) lastOffset / mBinding.appBar.getTotalScrollRange() + 1;
            mBinding.tabContainer.setBackgroundColor(AnimationUtils.calculateColor(alpha, startColors[0], endColors[0]));
            mBinding.tabs.setTabTextColors(AnimationUtils.calculateColor(alpha, startColors[1], endColors[1]),
                    AnimationUtils.calculateColor(alpha, startColors[2], endColors[2]));
            mBinding.tabs.setSelectedTabIndicatorColor(AnimationUtils.calculateColor(alpha, startColors[3], endColors[3]));
            // Toolbar icon tint rises as the header collapses, the opposite direction to the cover
            // fade.
            ViewExtendsKt.adjustTintColorByAlpha(mBinding.toolbar, 1 - alpha);
        }
    }

    public static class UserSpaceReplyListFragment extends UserReplyListFragment {

        /**
         * Passes the uid under the "uid" argument key for UserReplyListFragment to read.
         */
        public static UserSpaceReplyListFragment newInstance(String uid) {

            Bundle bundle = new Bundle();
            bundle.putString("uid", uid);

            UserSpaceReplyListFragment fragment = new UserSpaceReplyListFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        @Subscribe
        public void onUserBlockedEvent(UserBlockedEvent event) {
            // 在个人页面，不响应更改
        }
    }
}
