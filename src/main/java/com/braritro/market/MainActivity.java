/*
 * The app's main screen: a six-page ViewPager (home, apps, games, discovery, albums, plaza) plus a
 * left and a right navigation drawer, a user header inside the drawer, and a floating action
 * button whose host fragment is tracked per page. The home list reports its scroll through
 * onElementScroll, which slides the nav header up, fades the plain action bar out and the tab
 * strip in, and moves each big nav icon toward its matching tab. dispatchTouchEvent watches
 * vertical swipes and shows or hides the FAB through the current FabActionListener, which
 * resetFabState picks on each page change. Back presses close a drawer first, then return to page
 * 0, then exit; a second press within five seconds, or a confirmation dialog while downloads run,
 * is needed to exit.
 */
package com.braritro.market;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braritro.market.app.AppApplication;
import com.braritro.market.app.AppHelper;
import com.braritro.market.app.AppVars;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.entity.BaseEntity;
import com.braritro.market.fragment.BaseFragment;
import com.braritro.market.fragment.album.AlbumPagerFragment;
import com.braritro.market.fragment.apk.ApkPagerFragment;
import com.braritro.market.fragment.feed.FeedListFragment;
import com.braritro.market.fragment.feed.FeedPagerFragment;
import com.braritro.market.fragment.main.DrawerRightFragment;
import com.braritro.market.fragment.main.HomeListFragment;
import com.braritro.market.service.DownloadService;
import com.braritro.market.service.PackageService;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.PackageUtils;
import com.braritro.market.util.ServiceUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.util.UserUtils;
import com.braritro.market.widget.PagerSlidingTabStrip;
import com.braritro.market.widget.RoundedImageView;
import com.braritro.market.widget.SolidToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives scroll events from the home fragment, tab clicks from the strip and clicks on the
 * drawer's user statistic rows.
 */
public class MainActivity extends BasePagerActivity implements BaseFragment.OnElementScrollListener,
        PagerSlidingTabStrip.OnTabClickListener, View.OnClickListener {

    /**
     * Minimum vertical travel, 16dp in pixels, before a move counts as a FAB show/hide swipe;
     * computed once when the class loads.
     */
    private static int TOUCH_SLOP = UiUtils.getPixels(16);
    private View mHomeNavHeader;
    private View mHomeNavHeaderInner;

    private HomeListFragment mHomeListFragment;
    private DrawerLayout mDrawer;
    private ActionBarDrawerToggle mDrawerToggle;

    private int mActionBarSize;
    /**
     * Both values are set in initView: the maximum header scroll is 78dp, the same extra margin
     * given to the home list in initFragments, and the offset is half the action bar plus 6dp, the
     * distance the inner header sinks as it fades.
     */
    private int mHeaderMaxScrollTop;
    private int mHeaderMaxScrollTopOffset = 0;

    /**
     * The opaque drawable shows behind the right drawer while it is visible; the transparent one
     * is used when it is fully closed.
     */
    private ColorDrawable mActionBarBackgroundDrawable;
    private ColorDrawable mActionBarTransparentDrawable;

    private RoundedImageView mUserAvatar;
    private ImageView mUserBackgroundView;
    private TextView mUserUsername;
    private RelativeLayout mUserLayout;
    private boolean mIsLandscape;
    private View mHomeNavIconAppLayout;
    private View mHomeNavIconGameLayout;
    private View mHomeNavIconDiscoveryLayout;
    private View mHomeNavIconAlbumLayout;
    private View mHomeNavIconPlazaLayout;

    /**
     * Stays false until the posted runnable in initView has measured the icon offsets; before
     * that, onElementScroll sets alpha on the attached tab layout but leaves its visibility alone.
     */
    private boolean mActionBarAttachInitialized = false;

    /**
     * Horizontal distance, in pixels, each big nav icon must move so it sits over its tab when the
     * header is fully collapsed; zero until the layout has been measured.
     */
    private float mHomeNavIconAppOffset = 0;
    private float mHomeNavIconGameOffset = 0;
    private float mHomeNavIconDiscoveryOffset = 0;
    private float mHomeNavIconAlbumOffset = 0;
    private float mHomeNavIconPlazaOffset = 0;

    /**
     * Touch position of the last DOWN or the last accepted vertical swipe step, used as the
     * reference for the next swipe.
     */
    private float mLastY = 0;
    private float mLastX = 0;

    /**
     * mIsFabShowing mirrors the FAB's visibility so show/hide is called only on a change;
     * mHasFabAction gates swipe handling and is cleared while a drawer is open.
     */
    private boolean mIsFabShowing = true;
    private boolean mHasFabAction = true;

    /**
     * Time of the last back press that only showed the exit hint; zero means none yet.
     */
    private long mBackPressedTime = 0;
    private FabActionListener mFabListener;
    private View mHomeNavIconApp;
    private View mHomeNavIconGame;
    private View mHomeNavIconDiscovery;
    private View mHomeNavIconAlbum;
    private View mHomeNavIconPlaza;

    @Override
    protected void setAppTheme() {
        setAppTheme(R.style.AppTheme_TranslucentBarOverlay);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Passing zero for both animations turns off the window transition for this screen.
        overridePendingTransition(0, 0);
        setCustomActionBarResource(R.layout.view_main_action_bar);
        super.onCreate(savedInstanceState, R.layout.activity_main_pager);
        setSwipeBackEnable(false);
        setCustomActionBarUpImageResource(R.drawable.ic_menu_white_24dp);
        ServiceUtils.startPullService(this);
        // Starts the pull service and asks the package service to run a scan of installed
        // packages.
        ServiceUtils.startPackageService(this, "com.braritro.market.action.PACKAGE_SCAN");
        checkCoolMarketAlphaVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a listener the FAB state is rebuilt from the current page; with one, the flags
        // are refreshed because the fragment may have changed its FAB while paused.
        if (mFabListener == null) {
            resetFabState(mViewPager.getCurrentItem());
        } else {
            mHasFabAction = mFabListener.isFabEnabled();
            mIsFabShowing = mFabListener.isFabShowing();
        }
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.base_view_pager);
        mPagerTabStrip = (PagerSlidingTabStrip) mActionBarAttachLayout.findViewById(R.id.action_bar_pager_indicator);
        mHomeNavHeader = findViewById(R.id.home_nav_layout);
        mHomeNavHeaderInner = findViewById(R.id.home_nav_inner_layout);
        mActionBarSize = UiUtils.getActionBarSize(this);
        // 78dp is how far the nav header can slide up before it is fully hidden.
        mHeaderMaxScrollTop = UiUtils.getPixels(78);
        mHeaderMaxScrollTopOffset = mActionBarSize / 2 + UiUtils.getPixels(6);
        mActionBarTransparentDrawable = new ColorDrawable(Color.TRANSPARENT);

        //初始化抽屉
        mDrawer = (DrawerLayout) findViewById(R.id.main_drawer);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, R.drawable.ic_menu_white_24dp,
                R.string.app_name, R.string.title_dashboard) {
            // Makes resetFabState run once per drag: set on the first slide callback and cleared
            // when the drawer settles fully closed (0) or fully open (1).
            private boolean oneTimeFlag = false;

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                SolidToast.hideToastView(MainActivity.this);
                switch (drawerView.getId()) {
                    // The up icon moves left by half its width at full open; a 48px icon ends at
                    // -24px.
                    case R.id.drawer_sliding_left:
                        mActionBarUpView.setTranslationX(-(mActionBarUpView.getWidth() / 2 * slideOffset));
                        break;
                    case R.id.drawer_sliding_right:
                        // Any visible part of the right drawer gives the action bar a solid color;
                        // back at 0 it becomes transparent again so the home header shows through.
                        if (slideOffset > 0) {
                            mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
                        } else {
                            mActionBar.setBackgroundDrawable(mActionBarTransparentDrawable);
                        }
                        break;
                }

                if (!oneTimeFlag) {
                    resetFabState(getCurrentItem());
                    oneTimeFlag = true;
                } else if (slideOffset == 0 || slideOffset == 1) {
                    oneTimeFlag = false;
                }

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                setTitle(R.string.app_name);
                if (drawerView.getId() == R.id.drawer_sliding_right) {
                    DrawerRightFragment drawerRightFragment = getDrawerRightFragment();
                    if (drawerRightFragment != null) {
                        drawerRightFragment.onDrawerClosed(drawerView);
                    }
                }
                // Closing a drawer re-enables FAB swipes; opening one, below, turns them off.
                mHasFabAction = true;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (drawerView.getId() == R.id.drawer_sliding_right) {
                    DrawerRightFragment drawerRightFragment = getDrawerRightFragment();
                    if (drawerRightFragment != null) {
                        drawerRightFragment.onDrawerOpened(drawerView);
                    }
                }
                // In landscape the title shows the logged-in user's name, else the app name.
                if (AppHelper.checkLoginState()) {
                    setTitle(mIsLandscape ? AppHelper.getApplication().getLoginUsername() : 
                            getString(R.string.app_name));
                }
                mHasFabAction = false;
            }
        };
        mDrawer.setDrawerListener(mDrawerToggle);
        // Applied once at start and again on every configuration change.
        setDrawerWidth();

        //初始化用户信息
        mUserUsername = (TextView) findViewById(R.id.drawer_user_username);
        mUserAvatar = (RoundedImageView) findViewById(R.id.drawer_user_avatar);
        mUserBackgroundView = (ImageView) findViewById(R.id.drawer_user_background);
        mUserLayout = (RelativeLayout) findViewById(R.id.drawer_user_section);
        initUserLoginInfo();

        mHomeNavIconAppLayout = findViewById(R.id.home_nav_app);
        mHomeNavIconGameLayout = findViewById(R.id.home_nav_game);
        mHomeNavIconDiscoveryLayout = findViewById(R.id.home_nav_discovery);
        mHomeNavIconAlbumLayout = findViewById(R.id.home_nav_album);
        mHomeNavIconPlazaLayout = findViewById(R.id.home_nav_plaza);

        mHomeNavIconApp = findViewById(R.id.home_nav_icon_app);
        mHomeNavIconGame = findViewById(R.id.home_nav_icon_game);
        mHomeNavIconDiscovery = findViewById(R.id.home_nav_icon_discovery);
        mHomeNavIconAlbum = findViewById(R.id.home_nav_icon_album);
        mHomeNavIconPlaza = findViewById(R.id.home_nav_icon_plaza);

        // Posted so it runs after layout, when getX values are real; each offset is the tab's x
        // plus 12dp padding minus the icon's x inside its layout and the layout's own x.
        mHomeNavHeader.post(new Runnable() {
            @Override
            public void run() {
                int paddingOffset = UiUtils.getPixels(12);
                mHomeNavIconAppOffset = mPagerTabStrip.getTab(1).getX() + paddingOffset
                        - mHomeNavIconAppLayout.getX() - mHomeNavIconApp.getX();
                mHomeNavIconGameOffset = mPagerTabStrip.getTab(2).getX() + paddingOffset
                        - mHomeNavIconGameLayout.getX() - mHomeNavIconGame.getX();
                mHomeNavIconDiscoveryOffset = mPagerTabStrip.getTab(3).getX() + paddingOffset
                        - mHomeNavIconDiscoveryLayout.getX() - mHomeNavIconDiscovery.getX();
                mHomeNavIconAlbumOffset = mPagerTabStrip.getTab(4).getX() + paddingOffset
                        - mHomeNavIconAlbumLayout.getX() - mHomeNavIconAlbum.getX();
                mHomeNavIconPlazaOffset = mPagerTabStrip.getTab(5).getX() + paddingOffset
                        - mHomeNavIconPlazaLayout.getX() - mHomeNavIconPlaza.getX();
                // Puts the attached layout in the visibility its current alpha implies, then lets
                // onElementScroll manage it.
                mActionBarAttachLayout.setVisibility(mActionBarAttachLayout.getAlpha() > 0 ? View.VISIBLE : View.GONE);
                mActionBarAttachInitialized = true;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation also decides the user header layout in initUserLoginInfo, which reads this
        // flag.
        mIsLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        setDrawerWidth();
    }

    public DrawerRightFragment getDrawerRightFragment() {
        Fragment fragmentDrawerRight = getSupportFragmentManager().findFragmentById(R.id.drawer_right_list);
        fragmentDrawerRight = fragmentDrawerRight != null ? (DrawerRightFragment) fragmentDrawerRight : null;
        return (DrawerRightFragment) fragmentDrawerRight;
    }

    private void setDrawerWidth() {
        // Width is the screen width minus 56dp, capped at 312dp; a 360dp screen gives 304dp, a
        // 411dp screen gives 355dp and is capped to 312dp.
        int drawerMaxWidth = UiUtils.getPixels(312);
        int orientationOffset = UiUtils.getPixels(56);
        int drawerWidth = UiUtils.getScreenWidth() - orientationOffset;
        ViewGroup.LayoutParams leftLayoutParams = findViewById(R.id.drawer_sliding_left).getLayoutParams();
        ViewGroup.LayoutParams rightLayoutParams = findViewById(R.id.drawer_sliding_right).getLayoutParams();
        int width = drawerWidth > drawerMaxWidth ? drawerMaxWidth : drawerWidth;
        rightLayoutParams.width = width;
        leftLayoutParams.width = width;
    }

    @Override
    public void updateStyles() {
        super.updateStyles();
        // Rebuilds the opaque action bar drawable so the right drawer uses the current theme
        // color; the null checks skip views that have not been looked up yet.
        mActionBarColor = UiUtils.getActionBarColor(this);
        mActionBarBackgroundDrawable = new ColorDrawable(mActionBarColor);
        if (mPagerTabStrip != null) {
            mPagerTabStrip.setBackgroundColor(Color.TRANSPARENT);
            // Semi-transparent white indicator over the transparent strip, with tabs stretched to
            // fill its width.
            mPagerTabStrip.setIndicatorColor(0x30FFFFFF);
            mPagerTabStrip.setTabPaddingLeftRight(UiUtils.getPixels(12));
            mPagerTabStrip.setShouldExpand(true);
        }
        if (mHomeNavHeader != null) {
            mHomeNavHeader.setBackgroundColor(mActionBarColor);
        }
        if (mUserBackgroundView != null) {
            mUserBackgroundView.setBackgroundColor(mActionBarColor);
        }
    }

    private void checkCoolMarketAlphaVersion() {
        // If the package named in the call is installed, a dialog asks the user to remove it; only
        // the positive button starts the uninstall.
        ApkEntity entity = PackageService.getPackageManagerPro().getPackageEntity("com.braritro.marketv5");
        if (entity != null) {
            // The greeting uses the login username when logged in, else a fixed nickname.
            String message = AppHelper.checkLoginState() ? AppHelper.getApplication().getLoginUsername() : "酷友";
            message = "亲爱的" + message + "，小酷检测到你安装有酷市场V5内测版，现在是时候卸载她了！";

            UiUtils.createSimpleDialog(this, message, R.string.btn_uninstall_alpha_version,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    PackageUtils.uninstallNormal(mContext, "com.braritro.marketv5");
                                    break;
                            }
                        }
                    }).show();
        }
    }

    private void initUserLoginInfo() {
        // The avatar is loaded from the user's uid whenever logged in, even when the rest of the
        // header is already filled.
        boolean isLogin = AppHelper.checkLoginState();
        //如果登录了，更新用户头像
        if (isLogin) {
            int loginUid = AppHelper.getApplication().getLoginUid();
            BitmapUtils bmpUtils = AppHelper.getBmpUtils(R.drawable.ic_avatar);
            bmpUtils.display(mUserAvatar, UserUtils.getAvatarUrl(loginUid), mUserAvatar.getRoundedBitmapLoadCallBack());
        }

        //如果UI需要变化
        LinearLayout userInfoBar = (LinearLayout) findViewById(R.id.user_info_bar);
        // The logged-in branch runs only while the name still shows the welcome text, that is on
        // the first pass after switching from logged out, so counts and listeners are bound once.
        if (isLogin && mUserUsername.getText().toString().equals(getString(R.string.title_user_welcome))) {
            userInfoBar.setVisibility(mIsLandscape ? View.GONE : View.VISIBLE);
            findViewById(R.id.drawer_user_login_action_bar).setVisibility(View.GONE);

            mUserUsername.setText(mIsLandscape ? getString(R.string.btn_enter_my_center)
                    : AppHelper.getApplication().getLoginUsername());
            BaseEntity info = AppHelper.getApplication().getLoginInfo();
            // With no stored login info the method returns here, before the orientation-based
            // sizing at its end.
            if (info == null) return;
            ((TextView) findViewById(R.id.user_info_feed_count)).setText(info.getString("feed"));
            ((TextView) findViewById(R.id.user_info_apk_follow_count)).setText(info.getString("apkFollowNum"));
            ((TextView) findViewById(R.id.user_info_discovery_count)).setText(info.getString("discoveryNum"));
            ((TextView) findViewById(R.id.user_info_user_fans)).setText(info.getString("fans"));

            // Clicks route through onClick to onDrawerHeaderItemClick.
            mUserUsername.setOnClickListener(this);
            findViewById(R.id.user_info_feed_layout).setOnClickListener(this);
            findViewById(R.id.user_info_apk_follow_layout).setOnClickListener(this);
            findViewById(R.id.user_info_discovery_layout).setOnClickListener(this);
            findViewById(R.id.user_info_user_fans_layout).setOnClickListener(this);
        } else if (!isLogin) {
            userInfoBar.setVisibility(View.GONE);
            findViewById(R.id.drawer_user_login_action_bar).setVisibility(View.VISIBLE);

            mUserUsername.setText(R.string.title_user_welcome);
            mUserUsername.setVisibility(mIsLandscape ? View.GONE : View.VISIBLE);
            mUserAvatar.setImageResource(R.drawable.ic_avatar);
        }
        // Landscape hides the avatar and shrinks the header to 86dp; portrait shows it at 220dp.
        if (mIsLandscape) {
            mUserAvatar.setVisibility(View.GONE);
            mUserLayout.getLayoutParams().height = UiUtils.getPixels(86);
        } else {
            mUserAvatar.setVisibility(View.VISIBLE);
            mUserLayout.getLayoutParams().height = UiUtils.getPixels(220);
        }
    }

    public void toggleDrawer(int gravity) {
        // The opposite drawer is closed first so at most one is open; any gravity other than LEFT
        // is treated as the right side for that step.
        if (gravity == Gravity.LEFT) {
            if (mDrawer.isDrawerOpen(Gravity.RIGHT)) {
                mDrawer.closeDrawer(Gravity.RIGHT);
            }
        } else {
            if (mDrawer.isDrawerOpen(Gravity.LEFT)) {
                mDrawer.closeDrawer(Gravity.LEFT);
            }
        }
        if (mDrawer.isDrawerOpen(gravity)) {
            mDrawer.closeDrawer(gravity);
        } else {
            mDrawer.openDrawer(gravity);
        }
    }

    public void closeAllDrawer() {
        if (mDrawer.isDrawerOpen(Gravity.RIGHT)) {
            mDrawer.closeDrawer(Gravity.RIGHT);
        }
        if (mDrawer.isDrawerOpen(Gravity.LEFT)) {
            mDrawer.closeDrawer(Gravity.LEFT);
        }
    }

    public void onHomeNavButtonClick(View view) {
        // Ids map to pager positions 1 to 5, the order the pages are built in initFragments;
        // position 0 is home.
        switch (view.getId()) {
            case R.id.home_nav_app:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.home_nav_game:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.home_nav_discovery:
                mViewPager.setCurrentItem(3);
                break;
            case R.id.home_nav_album:
                mViewPager.setCurrentItem(4);
                break;
            case R.id.home_nav_plaza:
                mViewPager.setCurrentItem(5);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            //返回程序，打开抽屉
            case android.R.id.home:
                toggleDrawer(Gravity.LEFT);
                break;
            case R.id.base_action_search:
                // Search opens the search screen with type 2 only on the discovery page (3); on
                // any other page the case falls through to the default handler.
                if (mViewPager.getCurrentItem() == 3) {
                    Intent intent = new Intent(this, SearchActivity.class);
                    intent.putExtra("searchType", 2);
                    startActivity(intent);
                    result = true;
                    break;
                }
            default:
                result = super.onOptionsItemSelected(item);
                break;
            // Placed after default but reached only by its own id, since the default case ends
            // with a break.
            case R.id.action_notice:
                toggleDrawer(Gravity.RIGHT);
                break;
        }
        return result;
    }

    @Override
    public void onCustomActionBarHomeClick(View view) {
        toggleDrawer(Gravity.LEFT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any result other than REQUEST_LOGOUT re-reads the login state, because a child screen
            // may have logged the user in or out.
            case AppVars.Values.REQUEST_LOGOUT:
                mUserUsername.setText(getString(R.string.btn_login));
                mUserAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_avatar));
                break;
            default:
                initUserLoginInfo();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The hardware menu key toggles the left drawer instead of opening an options menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            this.toggleDrawer(Gravity.LEFT);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Only the home list becomes the FAB listener here; other pages are bound later by
        // resetFabState.
        if (fragment instanceof HomeListFragment) {
            super.onAttachFragment(fragment);
            mFabListener = (FabActionListener) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        // A registered back key listener may consume the press; otherwise the order is left
        // drawer, right drawer, return to page 0, then exit.
        if (mBackKeyListener == null || !mBackKeyListener.onBackKeyPressed()) {
            if (mDrawer.isDrawerOpen(Gravity.LEFT)) {
                mDrawer.closeDrawer(Gravity.LEFT);
            } else if (mDrawer.isDrawerOpen(Gravity.RIGHT)) {
                mDrawer.closeDrawer(Gravity.RIGHT);
            } else {
                if (mViewPager.getCurrentItem() != 0) {
                    mViewPager.setCurrentItem(0);
                } else {
                    onExit(0);
                }
            }
        }
    }

    /**
     * Opens the screen for the tapped header item; login and register pick a request code from the
     * current login state, and statistic rows pass the logged-in uid.
     */
    public void onDrawerHeaderItemClick(View view) {
        switch (view.getId()) {
            case R.id.drawer_user_avatar:
                Intent avatarIntent = new Intent(this, UserActivity.class);
                avatarIntent.putExtra("userViewType", "dashboard");
                startActivityForResult(avatarIntent, 0);
                break;
            case R.id.drawer_user_login_button:
                Intent loginIntent = new Intent(this, UserActivity.class);
                loginIntent.putExtra("userViewType", "dashboard");
                // REQUEST_LOGOUT means the login screen was opened while already logged in, and
                // onActivityResult then resets the header to the login state. REQUEST_LOGIN means
                // not logged in.
                startActivityForResult(loginIntent, AppHelper.checkLoginState() ? AppVars.Values.REQUEST_LOGOUT : AppVars.Values.REQUEST_LOGIN);
                break;
            case R.id.drawer_user_register_button:
                Intent regIntent = new Intent(this, UserActivity.class);
                regIntent.putExtra("userViewType", "dashboard");
                regIntent.putExtra("isRegister", true);
                startActivityForResult(regIntent, AppHelper.checkLoginState() ? AppVars.Values.REQUEST_LOGOUT : AppVars.Values.REQUEST_LOGIN);
                break;
            case R.id.user_info_feed_layout:
                Intent feedIntent = new Intent(mContext, FeedActivity.class);
                feedIntent.putExtra("feedType", "plaza");
                feedIntent.putExtra("uid", AppHelper.getApplication().getLoginUid());
                startActivity(feedIntent);
                break;
            case R.id.user_info_apk_follow_layout:
                Intent apkIntent = new Intent(mContext, ApkListActivity.class);
                apkIntent.putExtra("uid", AppHelper.getApplication().getLoginUid());
                apkIntent.putExtra("listType", "followApk");
                startActivity(apkIntent);
                break;
            case R.id.user_info_discovery_layout:
                Intent discoveryIntent = new Intent(mContext, FeedActivity.class);
                discoveryIntent.putExtra("uid", AppHelper.getApplication().getLoginUid());
                discoveryIntent.putExtra("feedType", "discovery");
                startActivity(discoveryIntent);
                break;
            case R.id.user_info_user_fans_layout:
                AppApplication app = AppHelper.getApplication();
                BaseEntity entity = app.getLoginInfo();
                Intent friendIntent = new Intent(mContext, FriendListActivity.class);
                friendIntent.putExtra("uid", app.getLoginUid());
                friendIntent.putExtra("entity", entity);
                startActivity(friendIntent);
                break;
        }
    }

    protected void onExit(int id) {
        // Running downloads always bring a confirmation dialog; otherwise id 0 (the back path)
        // needs a second press within 5000 ms, and a nonzero id such as the quit button's view id
        // finishes at once.
        int downloadTaskCount = DownloadService.getDownloadManager().getDownloadHandlerCount();
        if (downloadTaskCount > 0) {
            UiUtils.createSimpleDialog(this, getString(R.string.msg_download_exit_confirm, downloadTaskCount),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    finish();
                                    break;
                            }
                        }
                    }).show();
        } else if (id == 0) {
            long timestamp = System.currentTimeMillis();
            // A press 6000 ms after the last hint shows the hint again and restarts the window;
            // one 2000 ms after finishes the activity.
            if (timestamp - mBackPressedTime > 5000) {
                mBackPressedTime = timestamp;
                UiUtils.showBottomToast(this, R.string.msg_exit_confirm);
            } else {
                this.finish();
            }
        } else {
            this.finish();
        }
    }

    @Override
    public void onElementScroll(int l, int t, int oldl, int oldt) {
        // The header follows the list's scroll t upward but no farther than the maximum; with a
        // max of 78px, t=30 gives -30 and t=200 is clamped to -78.
        mHomeNavHeader.setTranslationY(Math.max(-t, -mHeaderMaxScrollTop));

        // Fraction of the header still visible: -39/78+1 = 0.5, and a fully hidden header gives 0,
        // which also hides the home and title layouts.
        float interpolation = Math.max(mHomeNavHeader.getTranslationY() / mHeaderMaxScrollTop + 1, 0);
        mActionBarHomeLayout.setAlpha(interpolation);
        mActionBarTitleLayout.setAlpha(interpolation);
        mHomeNavHeaderInner.setAlpha(interpolation);
        if (interpolation > 0) {
            mActionBarHomeLayout.setVisibility(View.VISIBLE);
            mActionBarTitleLayout.setVisibility(View.VISIBLE);
        } else {
            mActionBarHomeLayout.setVisibility(View.GONE);
            mActionBarTitleLayout.setVisibility(View.GONE);
        }

        // The inverse fraction drives the tab strip and icons, so at 0.5 the strip is half opaque
        // and each icon has moved half its offset.
        interpolation = 1 - interpolation;
        mActionBarAttachLayout.setAlpha(interpolation);
        if (mActionBarAttachInitialized) {
            mActionBarAttachLayout.setVisibility(interpolation > 0 ? View.VISIBLE : View.GONE);
        }

        // At full collapse each icon has moved by its measured offset and sits over its tab, while
        // the inner header has sunk by the stored offset.
        mHomeNavIconAppLayout.setTranslationX(interpolation * mHomeNavIconAppOffset);
        mHomeNavIconGameLayout.setTranslationX(interpolation * mHomeNavIconGameOffset);
        mHomeNavIconDiscoveryLayout.setTranslationX(interpolation * mHomeNavIconDiscoveryOffset);
        mHomeNavIconAlbumLayout.setTranslationX(interpolation * mHomeNavIconAlbumOffset);
        mHomeNavIconPlazaLayout.setTranslationX(interpolation * mHomeNavIconPlazaOffset);
        mHomeNavHeaderInner.setTranslationY(interpolation * mHeaderMaxScrollTopOffset);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        closeAllDrawer();
        // Leaving home forces the header fully collapsed by scrolling the home list and applying
        // the collapsed state directly, so the tab strip is shown on the other pages.
        if (position > 0) {
            if (mHomeNavHeader.getTranslationY() > -mHeaderMaxScrollTop) {
                mHomeListFragment.scrollTo(0, mHeaderMaxScrollTop);
            }
            onElementScroll(0, mHeaderMaxScrollTop, 0, 0);
        } else if (mHomeListFragment != null) {
            // Back on home with the header partly hidden, the list is scrolled to the collapsed
            // position so its scroll and the header agree.
            if (mHomeNavHeader.getTranslationY() < 0) {
                mHomeListFragment.scrollTo(0, mHeaderMaxScrollTop);
            }
        }
        resetFabState(position);
    }

    private void resetFabState(int position) {
        // Only pages 0, 3 and 4 host a FAB; any other page, or a fragment of an unexpected type,
        // falls to the end and clears the listener and both flags.
        if (position == 0 || position == 3 || position == 4) {
            final Fragment fragment = getFragment(position);
            // Home and discovery collapse the FAB first; home takes its enabled state from the
            // fragment, discovery forces it enabled.
            if (position == 0 && fragment instanceof HomeListFragment) {
                mFabListener = (FabActionListener) fragment;
                mFabListener.collapseFab();
                mIsFabShowing = mFabListener.isFabShowing();
                mHasFabAction = mFabListener.isFabEnabled();
                return;
            } else if (position == 3 && fragment instanceof FeedListFragment) {
                mFabListener = (FabActionListener) fragment;
                mFabListener.collapseFab();
                mIsFabShowing = mFabListener.isFabShowing();
                mHasFabAction = true;
                return;
            } else if (position == 4 && fragment instanceof AlbumPagerFragment) {
                mFabListener = (FabActionListener) fragment;
                // The album page keeps its FAB as it is, with no collapse.
                mIsFabShowing = mFabListener.isFabShowing();
                mHasFabAction = true;
                return;
            }
        }
        mFabListener = null;
        mHasFabAction = false;
        mIsFabShowing = false;
    }

    @Override
    public void onTabClick(View tab, int position, int currentPosition) {
        // Tapping the home tab while already on home toggles the left drawer; any other tap closes
        // both drawers.
        if (position == 0 && currentPosition == 0) {
            toggleDrawer(Gravity.LEFT);
        } else {
            closeAllDrawer();
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent e) {
        // Swipes count only while a drawer is not open and the current fragment reports its FAB
        // enabled.
        if (mHasFabAction && mFabListener != null && mFabListener.isFabEnabled()) {
            float x = e.getX();
            float y = e.getY();
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                mLastX = x;
                mLastY = y;
            } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                float offsetY = Math.abs(y - mLastY);
                // A move counts when vertical travel beats horizontal and exceeds the slop;
                // dragging down 40px shows a hidden FAB, dragging up hides a shown one, and the
                // reference y moves so the next step is measured from here.
                if (offsetY > Math.abs(x - mLastX) && offsetY > TOUCH_SLOP) {
                    if (!mIsFabShowing && mFabListener != null && mLastY < y) {
                        mIsFabShowing = true;
                        mFabListener.showFab();
                    } else if (mIsFabShowing && mFabListener != null && mLastY > y) {
                        mIsFabShowing = false;
                        mFabListener.hideFab();
                    }
                    mLastY = y;
                }
            } else if (e.getAction() == MotionEvent.ACTION_UP) {
                // The reference resets on release so the next gesture starts fresh.
                mLastY = e.getY();
            }
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    protected List<Fragment> initFragments(Bundle savedInstanceState) {
        //设置viewPager的相关ui内容
        mPagerTabStrip.setTabType(1);
        // The strip is configured before the base class builds the pages, since it may attach the
        // strip to the pager.
        mPagerTabStrip.setTabLimitCount(4);
        mPagerTabStrip.setOnTabClickListener(this);
        // May return fragments restored from saved state, which can include the right drawer's
        // fragment.
        List<Fragment> fragments = super.initFragments(savedInstanceState);

        int marginHeaderHeight = UiUtils.getActionBarSize(mContext);
        //如果viewPager取出了之前的fragment，则去掉右侧抽屉的fragment后继续使用
        if (fragments != null && fragments.size() >= 1) {
            // The drawer fragment is filtered out so only pager pages remain; the first must be
            // the home list, or the cast fails.
            List<Fragment> tempFragments = new ArrayList<>();
            for (Fragment fragment : fragments) {
                if (!(fragment instanceof DrawerRightFragment)) {
                    tempFragments.add(fragment);
                }
            }
            fragments = tempFragments;
            mHomeListFragment = (HomeListFragment) fragments.get(0);
        } else {
            fragments = new ArrayList<>();
            //设置HomeList的相关内容
            BaseFragment homeFragment = new HomeListFragment();
            // Home alone gets the 78dp header plus the action bar as top margin, matching the
            // header that collapses above it.
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.title_home_nav_home));
            bundle.putInt("titleIcon", R.drawable.ic_home_white_24dp);
            bundle.putString("listType", "home");
            bundle.putInt("marginHeaderHeight", UiUtils.getPixels(78) + marginHeaderHeight);
            homeFragment.setTitle(bundle.getString("title"));
            homeFragment.setTitleIconResource(bundle.getInt("titleIcon"));
            homeFragment.setArguments(bundle);
            fragments.add(homeFragment);

            //设置应用宝库相关内容
            BaseFragment appFragment = new ApkPagerFragment();
            bundle = new Bundle();
            bundle.putString("title", getString(R.string.title_home_nav_app));
            bundle.putInt("titleIcon", R.drawable.ic_apps_white_24dp);
            bundle.putString("listType", "index");
            // The same fragment class serves apps (type 1) and games (type 2).
            bundle.putInt("apkType", 1);
            bundle.putInt("marginHeaderHeight", marginHeaderHeight);
            appFragment.setTitle(bundle.getString("title"));
            appFragment.setTitleIconResource(bundle.getInt("titleIcon"));
            appFragment.setArguments(bundle);
            fragments.add(appFragment);

            //设置游戏宝库相关内容
            BaseFragment gameFragment = new ApkPagerFragment();
            bundle = new Bundle();
            bundle.putString("title", getString(R.string.title_home_nav_game));
            bundle.putInt("titleIcon", R.drawable.ic_games_white_24dp);
            bundle.putString("listType", "index");
            bundle.putInt("apkType", 2);
            bundle.putInt("marginHeaderHeight", marginHeaderHeight);
            gameFragment.setTitle(bundle.getString("title"));
            gameFragment.setTitleIconResource(bundle.getInt("titleIcon"));
            gameFragment.setArguments(bundle);
            fragments.add(gameFragment);

            //设置发现频道相关内容
            BaseFragment discoveryFragment = new FeedListFragment();
            bundle = new Bundle();
            bundle.putString("title", getString(R.string.title_home_nav_discovery));
            bundle.putInt("titleIcon", R.drawable.ic_explore_white_24dp);
            bundle.putString("listType", "update");
            bundle.putInt("marginHeaderHeight", marginHeaderHeight);
            discoveryFragment.setTitle(bundle.getString("title"));
            discoveryFragment.setTitleIconResource(bundle.getInt("titleIcon"));
            discoveryFragment.setArguments(bundle);
            fragments.add(discoveryFragment);

            //设置专辑相关内容
            BaseFragment albumFragment = new AlbumPagerFragment();
            bundle = new Bundle();
            bundle.putString("title", getString(R.string.title_home_nav_album));
            bundle.putInt("titleIcon", R.drawable.ic_bookmark_outline_white_24dp);
            bundle.putString("listType", "recommend");
            bundle.putInt("marginHeaderHeight", marginHeaderHeight);
            albumFragment.setTitle(bundle.getString("title"));
            albumFragment.setTitleIconResource(bundle.getInt("titleIcon"));
            albumFragment.setArguments(bundle);
            fragments.add(albumFragment);

            //设置广场相关内容
            BaseFragment plazaFragment = new FeedPagerFragment();
            bundle = new Bundle();
            bundle.putString("title", getString(R.string.title_home_nav_plaza));
            bundle.putInt("titleIcon", R.drawable.ic_whatshot_white_24dp);
            bundle.putInt("marginHeaderHeight", marginHeaderHeight);
            plazaFragment.setTitle(bundle.getString("title"));
            plazaFragment.setTitleIconResource(bundle.getInt("titleIcon"));
            plazaFragment.setArguments(bundle);
            fragments.add(plazaFragment);

            // 需要重新从fragments内获取到最新的fragment
            mHomeListFragment = (HomeListFragment) fragments.get(0);
        }
        // Order fixes the positions used by resetFabState, onHomeNavButtonClick and the search
        // check: 0 home through 5 plaza.
        return fragments;
    }

    @Override
    public void onClick(View v) {
        // Tapping the name acts like tapping the avatar; statistic rows pass their own view.
        switch (v.getId()) {
            case R.id.drawer_user_username:
                onDrawerHeaderItemClick(mUserAvatar);
                break;
            case R.id.user_info_feed_layout:
            case R.id.user_info_apk_follow_layout:
            case R.id.user_info_discovery_layout:
            case R.id.user_info_user_fans_layout:
                onDrawerHeaderItemClick(v);
                break;
        }
    }

    /**
     * Quit goes through onExit with its view id, so only the running-download check can stop it;
     * about and feedback open with request code 1, which onActivityResult treats as a cue to
     * reload the login header.
     */
    public void onDrawerBtnClick(View view) {
        switch (view.getId()) {
            case R.id.drawer_left_quit:
                this.onExit(view.getId());
                break;
            case R.id.drawer_left_about:
                Intent aboutIntent = new Intent(mContext, CommonActivity.class);
                aboutIntent.putExtra("openType", "open_about");
                startActivityForResult(aboutIntent, 1);
                break;
            case R.id.drawer_left_feedback:
                Intent feedIntent = new Intent(mContext, FeedActivity.class);
                feedIntent.putExtra("feedType", "topic");
                feedIntent.putExtra("topicName", "酷市场V5吐槽");
                startActivityForResult(feedIntent, 1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the application when the main screen is destroyed.
        AppHelper.getApplication().terminate();
    }

    /**
     * Implemented by the fragments at pages 0, 3 and 4, as the casts in resetFabState and
     * onAttachFragment require; lets the activity drive and query their FAB.
     */
    public interface FabActionListener {
        void showFab();

        void hideFab();

        void collapseFab();

        boolean isFabShowing();

        boolean isFabEnabled();
    }

}
