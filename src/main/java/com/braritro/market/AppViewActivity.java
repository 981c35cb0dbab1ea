/*
 * Shows one app's detail screen: a header with logo, two info lines and follow and download
 * buttons, above three tabbed fragments. onCreate takes an entity or a package name from the
 * launching intent and calls loadApkInfo. On success, postInit builds the tabs, then reads the
 * local package state and sets the download button from it. A receiver is registered in onCreate
 * and removed in onDestroy; it keeps mEntity's package status and status text in step with package
 * broadcasts and redraws the button. Fragment scrolls slide the header up to the action-bar
 * height, and comment-bar callbacks lock the pager and the swipe-back gesture.
 */
package com.braritro.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.braritro.market.app.AppHelper;
import com.braritro.market.entity.ActionEntity;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.entity.DownloadEntity;
import com.braritro.market.fragment.BaseFragment;
import com.braritro.market.fragment.apk.AppViewCommentFragment;
import com.braritro.market.fragment.apk.AppViewDetailFragment;
import com.braritro.market.fragment.apk.AppViewRecommendFragment;
import com.braritro.market.responseInfo.ApkResponseInfo;
import com.braritro.market.responseInfo.BaseRequestCallBack;
import com.braritro.market.responseInfo.BaseResponseInfo;
import com.braritro.market.service.DownloadService;
import com.braritro.market.service.PackageService;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.HttpUtils;
import com.braritro.market.util.PackageUtils;
import com.braritro.market.util.ServiceUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.widget.CommentBar;
import com.braritro.market.widget.HackyViewPager;
import com.braritro.market.widget.PagerSlidingTabStrip;
import com.braritro.market.widget.SolidToast;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class AppViewActivity extends BasePagerActivity implements BaseFragment.OnElementScrollListener, CommentBar.CommentBarStateListener {
    /**
     * Created and registered in onCreate and reset to null on unregister, so a second register or
     * unregister call does nothing.
     */
    private ServiceBroadcastReceiver mServiceBroadcastReceiver;

    private BitmapUtils mBmpUtils;

    private View mHeaderLayout;
    private View mHeaderInnerLayout;
    private View mHeaderActionLayout;
    private Button mHeaderFollowButton;
    private Button mHeaderDownloadButton;

    private View mAlertLayout;
    private TextView mAlertMessageView;
    private Button mAlertActionButton;

    private ProgressBar mHeaderProgressBar;

    private ImageView mLogoView;
    private TextView mSubTitle1;
    private TextView mSubTitle2;
    private TextView mSubTitle3;

    private int mActionBarHeight;
    private int mHeaderDimenHeight;
    /**
     * How far the header may slide upward: header height minus action bar height, so a strip the
     * size of the action bar stays on screen. For example, 300px minus 56px gives 244px.
     */
    private int mHeaderMaxScrollTop;
    /**
     * Last vertical offset reported by a fragment; a callback with the same offset is ignored.
     */
    private int mLastFragmentScrollY = 0;

    /**
     * Package name used as the title and, when mEntity has no positive id, as the id sent by
     * loadApkInfo.
     */
    private String mApkName;
    /**
     * Replaced by the server's copy on each successful load. Its extras "isInstalled" and
     * "isUpgrade", package status and status text are written by loadPackageInfoEntity and the
     * receiver, and read by the menu and the buttons.
     */
    private ApkEntity mEntity;

    /**
     * True once the entity carries a ROM version. It gates the header fill in preInit, sharing,
     * and tab creation in initFragments.
     */
    private boolean mIsFullEntity = false;

    /**
     * Third tab, kept so package broadcasts can be forwarded to it.
     */
    private AppViewRecommendFragment mRecommendFragment;

    @Override
    protected void setAppTheme() {
        setAppTheme(R.style.AppTheme_TranslucentBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_app_view);
        // Registered before the load, but onReceive ignores broadcasts until mPagerAdapter exists,
        // that is until the tabs are built.
        registerPackageBroadcastReceiver();

        // A flat rectangle in the indicator color, wrapped in a ClipDrawable clipped from the
        // left, so the progress level draws as a bar that grows to the right.
        ShapeDrawable progress = new ShapeDrawable();
        progress.setShape(new RectShape());
        progress.getPaint().setColor(UiUtils.getActionBarIndicatorColor(this));
        ClipDrawable clipProgress = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        mHeaderProgressBar = (ProgressBar) findViewById(R.id.app_view_header_progressBar);
        mHeaderProgressBar.setProgressDrawable(clipProgress);
        mHeaderProgressBar.setBackgroundColor(getResources().getColor(R.color.gray_white));
        mHeaderProgressBar.setVisibility(View.GONE);

        mBmpUtils = AppHelper.getBmpUtils();

        mActionBarHeight = UiUtils.getActionBarSize(this);
        mHeaderDimenHeight = getResources().getDimensionPixelSize(R.dimen.app_view_header_size);
        mHeaderMaxScrollTop = mHeaderDimenHeight - mActionBarHeight;

        mAlertLayout = findViewById(R.id.base_alert_layout);
        mAlertMessageView = (TextView) findViewById(R.id.base_alert_message);
        mAlertActionButton = (Button) findViewById(R.id.base_alert_button);
        // Top padding of header height plus action bar height places the alert message below the
        // header instead of under it.
        mAlertLayout.setPadding(0, mHeaderDimenHeight + mActionBarHeight, 0, 0);
        mAlertActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sends the same request again with the current package name.
                loadApkInfo(mApkName);
            }
        });

        // The adapter is still null here, so this shows the loading text with the retry button
        // hidden.
        attachAlertLayout(getString(R.string.msg_loading), View.GONE);

        mEntity = ApkEntity.valueOf(getIntent().getSerializableExtra("apkEntity"));
        // An entity from the intent counts as full only if it has a ROM version; a partial one is
        // shown by name and filled in by the load.
        mIsFullEntity = mEntity != null && !TextUtils.isEmpty(mEntity.getApkRomVersion());

        // Both branches call loadApkInfo. With a full entity, preInit can also fill the header at
        // once from the intent data.
        if (mIsFullEntity) {
            mApkName = mEntity.getApkName();
            loadApkInfo(mApkName);
        } else {
            mApkName = getIntent().getStringExtra("apkPkgName");
            if (TextUtils.isEmpty(mApkName)) {
                // Falls back to a package name read from the intent's URI when the extra is empty.
                mApkName = PackageUtils.getPackageNameFromIntentUri(getIntent());
            }
            loadApkInfo(mApkName);
        }
        setTitle(mApkName);

        // Must run after mIsFullEntity is set, because preInit uses it to decide whether to fill
        // the header now.
        preInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPackageBroadcastReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // "isInstalled" is only written by loadPackageInfoEntity and reads false before that.
        // postInit and refreshInnerViewElements call invalidateOptionsMenu, so the menu is rebuilt
        // once the real state is known.
        boolean isInstalled = mEntity != null && mEntity.getBoolean("isInstalled", false);
        getMenuInflater().inflate(isInstalled ? R.menu.app_view_installed : R.menu.app_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mEntity != null) {
            String packageName = mEntity.getApkName();
            // With no package name, the click is consumed and nothing happens.
            if (TextUtils.isEmpty(packageName)) {
                return true;
            }
            switch (item.getItemId()) {
                case R.id.action_share:
                    onShareClick(null);
                    return true;
                case R.id.action_view_on_google_play:
                    onGooglePlayDetailsClick(null, packageName);
                    return true;
                case R.id.action_view_dev_more:
                    Intent intent = new Intent(mContext, ApkListActivity.class);
                    intent.putExtra("listType", "developer");
                    intent.putExtra("developer", mEntity.getString("developername", "unknown"));
                    mContext.startActivity(intent);
                    // The developer and download cases break instead of returning, so the result
                    // of super.onOptionsItemSelected is returned for them.
                    break;
                case R.id.action_download:
                    // A non-null adapter is used here as the sign that the app info finished
                    // loading.
                    if (mPagerAdapter != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("entityType", mEntity.getClass().getSimpleName());
                        bundle.putSerializable("data", mEntity);
                        ServiceUtils.startDownloadService(mContext, "com.braritro.market.action.DOWNLOAD_START", bundle);
                    }
                    break;
                case R.id.action_view_app_details:
                    PackageUtils.launchApplicationDetails(mContext, packageName);
                    return true;
                case R.id.action_launch:
                    PackageService.getPackageManagerPro().launchPackage(packageName);
                    return true;
                case R.id.action_uninstall:
                    // Any package name containing this app's own package name is refused instead
                    // of uninstalled.
                    if (packageName.contains(mContext.getPackageName())) {
                        UiUtils.showBottomToast(mContext, R.string.msg_unable_uninstall_self);
                    } else {
                        PackageService.getPackageManagerPro().uninstallPackage(packageName, mEntity.getTitle());
                    }
                    return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void onShareClick(View view) {
        // Does nothing until the full entity is loaded.
        if (mIsFullEntity) {
            String dialogTitle = getString(R.string.action_share) + ": " + mEntity.getTitle();
            String title = getString(R.string.action_share) + ": " + mEntity.getTitle() + " " + mEntity.getApkVersionName();
            // The text joins the title, the entity's remark and a link built from its "apkUrl"
            // extra.
            String content = title + "，" + mEntity.getRemark() + " http://www.appmarket.example" + mEntity.getString("apkUrl");
            StringUtils.share(mContext, dialogTitle, title, content);
        }
    }

    /**
     * Targets the store app's details screen by explicit class. If that activity is missing,
     * startActivity throws, and the catch shows a toast instead.
     */
    public void onGooglePlayDetailsClick(View view, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            UiUtils.showBottomToast(this, getString(R.string.msg_unable_view_on_google_play));
        }
    }

    public void onFollowButtonClick(final View view) {
        if (mEntity != null) {
            // Does nothing when the entity carries no user action object, because that object
            // holds the follow state.
            final ActionEntity userAction = mEntity.getUserAction();
            if (userAction != null) {
                if (!AppHelper.checkLoginState()) {
                    Toast.makeText(mContext, R.string.msg_please_login, Toast.LENGTH_SHORT).show();
                } else {
                    // The current follow state picks the endpoint: a followed app is sent to
                    // unfollow. The flag is captured so both callbacks report on the request that
                    // was actually sent.
                    final boolean isFollowed = userAction.getFollow() > 0;
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("id", "" + mEntity.getId());
                    new HttpUtils().send(HttpRequest.HttpMethod.GET, isFollowed ? "/apk/unfollow" : "/apk/follow", params, new BaseRequestCallBack() {
                        @Override
                        public void onRequestSuccess(ResponseInfo<String> responseInfo) {
                            BaseResponseInfo info = new Gson().fromJson(responseInfo.result, BaseResponseInfo.class);
                            // A positive status flips the local flag (1 becomes 0, 0 becomes 1),
                            // stores it back on the entity and updates the button text to match.
                            if (info.getStatus() > 0) {
                                userAction.setFollow(isFollowed ? 0 : 1);
                                mEntity.setUserAction(userAction);
                                boolean isFollowedNow = userAction.getFollow() > 0;
                                mHeaderFollowButton.setText(isFollowedNow ? R.string.btn_followed : R.string.btn_follow);
                                Toast.makeText(mContext, isFollowedNow ? R.string.msg_follow_success : R.string.msg_unfollow_success, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, isFollowed ? R.string.msg_unfollow_failed : R.string.msg_follow_failed, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onRequestFailed(HttpException error, String msg) {
                            // A transport failure shows the same message as a rejected request.
                            Toast.makeText(mContext, isFollowed ? R.string.msg_unfollow_failed : R.string.msg_follow_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Picks an action from the package status so that it matches the label set by
     * refreshInnerViewElements. For example, status 3 is labelled retry, and a click starts the
     * download again.
     */
    public void onDownloadButtonClick(View view) {
        if (mPagerAdapter != null) {
            boolean startDownload = false;

            // loadPackageInfoEntity sets -1 when nothing is known locally, and -1 falls to the
            // default branch.
            int packageStatus = mEntity.getPackageStatus();

            switch (packageStatus) {
                case 0:
                case 1:
                case 2:
                case 22806:
                    // a download is running or queued: cancel it
                    Bundle bundle = new Bundle();
                    bundle.putString("id", mEntity.getApkName());
                    ServiceUtils.startDownloadService(mContext, "com.braritro.market.action.DOWNLOAD_CANCEL", bundle);
                    break;
                // Statuses 3 and 4, labelled retry and resume, start the download again.
                case 3:
                case 4:
                    startDownload = true;
                    break;
                case 5:
                case 22803:
                    // downloaded or install failed: install the file if it is still known
                    DownloadEntity downloadEntity = DownloadService.getDownloadManager().getDownloadEntity(mEntity.getApkName());
                    // If the download manager no longer has a record for this package, it
                    // downloads again instead of installing.
                    if (downloadEntity == null) {
                        startDownload = true;
                    } else {
                        DownloadService.getDownloadManager().installDownload(downloadEntity);
                    }
                    break;
                // Status 22802 is labelled installing, and a click does nothing.
                case 22802:
                    break;
                // Not installed starts a download, installed without an upgrade launches the app,
                // and installed with an upgrade starts a download.
                default:
                    if (!mEntity.getBoolean("isInstalled")) {
                        startDownload = true;
                    } else if (!mEntity.getBoolean("isUpgrade")) {
                        PackageService.getPackageManagerPro().launchPackage(mEntity.getApkName());
                    } else {
                        startDownload = true;
                    }
                    break;
            }

            if (startDownload) {
                Bundle bundle = new Bundle();
                // The service receives the entity's simple class name along with the serialized
                // entity.
                bundle.putString("entityType", mEntity.getClass().getSimpleName());
                bundle.putSerializable("data", mEntity);
                ServiceUtils.startDownloadService(mContext, "com.braritro.market.action.DOWNLOAD_START", bundle);
            }
        }
    }

    /**
     * Once the adapter exists this only hides the alert, so a later failure or retry never covers
     * tabs that have already loaded.
     */
    private void attachAlertLayout(String msg, int visibility) {
        if (mPagerAdapter != null) {
            mAlertLayout.setVisibility(View.GONE);
        } else {
            mAlertMessageView.setText(msg);
            mAlertActionButton.setVisibility(visibility);
            mAlertLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadApkInfo(String apkName) {
        RequestParams params = new RequestParams();
        // Sends the numeric id when the entity has a positive one, otherwise the package name.
        params.addQueryStringParameter("id", mEntity != null && mEntity.getId() > 0 ? "" + mEntity.getId() : apkName);
        new HttpUtils().send(HttpRequest.HttpMethod.GET, "/apk/getApk", params, new BaseRequestCallBack() {
            @Override
            public void onRequestSuccess(ResponseInfo<String> responseInfo) {
                ApkResponseInfo info = new Gson().fromJson(responseInfo.result, ApkResponseInfo.class);
                // A negative status is an error reply. Down to -99 the server's own message is
                // shown (for example -5); -100 or lower shows the generic network error (for
                // example -200). Neither case shows the retry button.
                if (info.getStatus() < 0) {
                    if (info.getStatus() > -100) {
                        SolidToast.make(AppViewActivity.this, info.getMessage(), Gravity.TOP).showWithMargin(mHeaderDimenHeight);
                        attachAlertLayout(info.getMessage(), View.GONE);
                    } else {
                        SolidToast.make(AppViewActivity.this, getString(R.string.msg_network_error), Gravity.TOP).showWithMargin(mHeaderDimenHeight);
                        attachAlertLayout(getString(R.string.msg_network_error), View.GONE);
                    }
                    mHeaderProgressBar.setVisibility(View.GONE);
                    mHeaderProgressBar.setIndeterminate(false);
                } else {
                    // The menu was inflated while mEntity was null, so it is rebuilt now that an
                    // entity exists.
                    if (mEntity == null) {
                        invalidateOptionsMenu();
                    }
                    // Replaces the entity, which drops the extras written earlier; the task posted
                    // by postInit writes them again.
                    mEntity = info.getData();
                    postInit();
                    mAlertLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestFailed(HttpException error, String msg) {
                // Unlike an error reply, a transport failure shows the retry button.
                attachAlertLayout(getString(R.string.msg_network_error), View.VISIBLE);
                mHeaderProgressBar.setVisibility(View.GONE);
                mHeaderProgressBar.setIndeterminate(false);
            }
        });
    }

    /**
     * Binds the header and pager views and keeps the follow and download row hidden until
     * initHeaderInfo shows it.
     */
    private void preInit() {
        mHeaderLayout = findViewById(R.id.app_view_header_layout);
        mHeaderInnerLayout = findViewById(R.id.app_view_header_inner_layout);
        mHeaderActionLayout = findViewById(R.id.app_view_header_action_layout);
        mHeaderFollowButton = (Button) findViewById(R.id.app_view_header_follow_button);
        mHeaderDownloadButton = (Button) findViewById(R.id.app_view_header_download_button);

        mViewPager = (HackyViewPager) findViewById(R.id.base_view_pager);
        mPagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.base_pager_indicator);
        mSubTitle1 = (TextView) findViewById(R.id.app_view_header_subtitle_1);
        mSubTitle2 = (TextView) findViewById(R.id.app_view_header_subtitle_2);
        mSubTitle3 = (TextView) findViewById(R.id.app_view_header_subtitle_3);
        mLogoView = (ImageView) findViewById(R.id.app_view_header_logo);

        mActionBarColor = UiUtils.getActionBarColor(this);
        mHeaderLayout.setBackgroundColor(mActionBarColor);
        mHeaderActionLayout.setVisibility(View.GONE);
        mPagerTabStrip.setBackgroundColor(getResources().getColor(R.color.app_background));

        if (mIsFullEntity) {
            initHeaderInfo();
        }
    }

    private void postInit() {
        // Set before setupFragments, because initFragments only builds tabs for a full entity.
        mIsFullEntity = true;
        initHeaderInfo();

        // The null check keeps a retry or a second successful reply from building the tabs again.
        if (getFragments() == null) {
            setupFragments(initFragments(null));
        }
        mHeaderProgressBar.setVisibility(View.GONE);
        final String packageName = mEntity.getApkName();
        // Posted to this thread's looper, so the task runs after postInit returns. By then the
        // tabs exist and the page is selected before the package state is read, the menu is
        // rebuilt and the button is redrawn.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadPackageInfoEntity(packageName);
                invalidateOptionsMenu();
                refreshInnerViewElements();
            }
        });
        // Opens on the tab given by the "currentIndex" extra; 0, the details tab, is the default.
        mViewPager.setCurrentItem(getIntent().getIntExtra("currentIndex", 0));
    }

    /**
     * Called from preInit with the intent's entity and again from postInit with the server's copy.
     * The second call overwrites the header values.
     */
    private void initHeaderInfo() {
        setTitle(mEntity.getShortTitle());
        mBmpUtils.display(mLogoView, mEntity.getLogo());

        mSubTitle1.setText(getString(R.string.app_view_subtitle_line1, mEntity.getApkVersionName(), mEntity.getScore(), mEntity.getApkSize(), mEntity.getApkRomVersion()));
        mSubTitle2.setText(getString(R.string.app_view_subtitle_line2, mEntity.getDownloadCount(), mEntity.getFollowCount(), mEntity.getCommentCount(), mEntity.getString("language", "")));

        ActionEntity userAction = mEntity.getUserAction();
        if (userAction != null) {
            // The follow label is set only when a user action is present; otherwise the layout's
            // text stays.
            mHeaderFollowButton.setText(userAction.getFollow() > 0 ? R.string.btn_followed : R.string.btn_follow);
        }

        mHeaderActionLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateStyles() {
        // Recolors the tab strip with white text, the action bar color, no divider and no
        // underline, and sets the status bar to the indicator color.
        mActionBarColor = UiUtils.getActionBarColor(mContext);
        AppHelper.configStatusBarColor(this, UiUtils.getActionBarIndicatorColor(mContext));
        if (mPagerTabStrip != null) {
            mPagerTabStrip.setTextColor(Color.WHITE);
            mPagerTabStrip.setBackgroundColor(mActionBarColor);
            mPagerTabStrip.setDividerColor(Color.TRANSPARENT);
            mPagerTabStrip.setUnderlineHeight(0);
        }
    }

    @Override
    protected List<Fragment> initFragments(Bundle savedInstanceState) {
        // The base class may return restored fragments. The three tabs are created here only when
        // none came back and the entity is full.
        List<Fragment> fragments = super.initFragments(savedInstanceState);
        if (mIsFullEntity && fragments == null) {
            fragments = new ArrayList<>();
            BaseFragment detailFragment = new AppViewDetailFragment();
            Bundle detailArgs = new Bundle();
            detailArgs.putSerializable("apkEntity", mEntity);
            detailFragment.setTitle(getString(R.string.title_tab_details));
            detailFragment.setArguments(detailArgs);
            fragments.add(detailFragment);

            BaseFragment commentFragment = new AppViewCommentFragment();
            Bundle commentArgs = new Bundle();
            commentArgs.putSerializable("apkEntity", mEntity);
            commentArgs.putString("feedType", "apkComment");
            commentArgs.putString("listType", "apkComment");
            commentFragment.setTitle(getString(R.string.title_tab_comments));
            commentFragment.setArguments(commentArgs);
            fragments.add(commentFragment);

            BaseFragment recommendFragment = new AppViewRecommendFragment();
            Bundle recommendArgs = new Bundle();
            // The recommend tab gets only the entity id, as a string, not the entity.
            recommendArgs.putString("apkId", "" + mEntity.getId());
            recommendFragment.setTitle(getString(R.string.title_tab_recommend));
            recommendFragment.setArguments(recommendArgs);
            fragments.add(recommendFragment);
        }
        // Index 2 is taken to be the recommend tab whether the list was restored or newly built,
        // so broadcasts can reach it.
        if (fragments != null && fragments.size() > 2) {
            mRecommendFragment = (AppViewRecommendFragment) fragments.get(2);
        }
        return fragments;
    }

    @Override
    public void onElementScroll(int l, int t, int oldl, int oldt) {
        if (mLastFragmentScrollY != t) {
            mLastFragmentScrollY = t;
            int current = (int) mHeaderLayout.getTranslationY();
            int step = current;
            if (t > mHeaderMaxScrollTop) {
                if (current > -mHeaderMaxScrollTop) {
                    step -= (t - oldt);
                }
            } else {
                step -= (t - oldt);
            }

            // Keeps the header from sliding down past its resting position.
            if (step > 0) step = 0;
            mHeaderLayout.setTranslationY(Math.max(step, -mHeaderMaxScrollTop));
            // Alpha is 1 plus translation divided by the maximum: 1 at rest, 0 when fully slid up,
            // never negative.
            mHeaderInnerLayout.setAlpha(Math.max(1f + mHeaderLayout.getTranslationY() / mHeaderMaxScrollTop, 0f));
        }
    }

    /**
     * Queries the local package manager. With no result, the entity is marked not installed and
     * not upgradable, with status -1 and empty text, so the button shows Download.
     */
    private void loadPackageInfoEntity(String packageName) {
        ApkEntity apkEntity = PackageService.getPackageManagerPro().getPackageInfoEntity(packageName);
        int status = -1;
        String statusText = "";
        if (apkEntity == null) {
            mEntity.putBoolean("isInstalled", false);
            mEntity.putBoolean("isUpgrade", false);
        } else {
            status = apkEntity.getPackageStatus();
            statusText = apkEntity.getStatusText();
            mEntity.putBoolean("isInstalled", PackageService.getPackageManagerPro().isInstalledPackage(apkEntity));
            mEntity.putBoolean("isUpgrade", PackageService.getPackageManagerPro().isUpgradePackage(apkEntity));
        }
        mEntity.putPackageStatus(status);
        mEntity.putStatusText(statusText);
    }

    /**
     * Hides the bar and makes it determinate first, so only cases that show progress leave it
     * visible.
     */
    private void refreshInnerViewElements() {
        if (mHeaderDownloadButton != null) {
            int packageStatus = mEntity.getPackageStatus();
            String statusText = mEntity.getStatusText();
            mHeaderProgressBar.setVisibility(View.GONE);
            mHeaderProgressBar.setIndeterminate(false);
            switch (packageStatus) {
                case 0:
                case 1:
                    mHeaderDownloadButton.setText(R.string.btn_pause);
                    mHeaderProgressBar.setVisibility(View.VISIBLE);
                    mHeaderProgressBar.setIndeterminate(true);
                    break;
                case 2:
                case 22806:
                    mHeaderProgressBar.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(statusText)) {
                        mHeaderDownloadButton.setText(R.string.btn_downloading);
                        mHeaderProgressBar.setIndeterminate(true);
                        break;
                    }
                    // status text is a percentage such as "42%"
                    mHeaderDownloadButton.setText(statusText);
                    mHeaderProgressBar.setIndeterminate(false);
                    // Drops the last character and parses the rest: "42%" becomes 42.
                    mHeaderProgressBar.setProgress(Integer.valueOf(statusText.substring(0, statusText.length() - 1)));
                    break;
                case 3:
                    mHeaderDownloadButton.setText(R.string.btn_retry);
                    break;
                case 4:
                    mHeaderDownloadButton.setText(R.string.btn_resume);
                    break;
                case 5:
                    mHeaderDownloadButton.setText(R.string.btn_install);
                    break;
                case 22802:
                    mHeaderDownloadButton.setText(R.string.btn_installing);
                    mHeaderProgressBar.setVisibility(View.VISIBLE);
                    mHeaderProgressBar.setIndeterminate(true);
                    break;
                case 22803:
                    mHeaderDownloadButton.setText(R.string.btn_install_failed);
                    break;
                case 22804:
                    mHeaderDownloadButton.setText(R.string.btn_uninstalling);
                    break;
                // Each branch rebuilds the menu, so the installed or not-installed menu follows
                // the new state.
                default:
                    if (!mEntity.getBoolean("isInstalled")) {
                        mHeaderDownloadButton.setText(R.string.btn_download);
                        invalidateOptionsMenu();
                    } else if (!mEntity.getBoolean("isUpgrade")) {
                        mHeaderDownloadButton.setText(R.string.btn_open);
                        invalidateOptionsMenu();
                    } else {
                        mHeaderDownloadButton.setText(R.string.btn_upgrade);
                        invalidateOptionsMenu();
                    }
                    break;
            }
        }
    }

    /**
     * Ignores broadcasts until the tabs exist, then forwards each one to the recommend tab. Only
     * broadcasts whose "id" extra matches this app's package update mEntity and the button.
     */
    public class ServiceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPagerAdapter != null) {
                if (mRecommendFragment != null) {
                    mRecommendFragment.onPackageServiceBroadcastReceive(context, intent);
                }
                String packageName = intent.getStringExtra("id");
                if (!TextUtils.isEmpty(packageName) && packageName.equals(mEntity.getApkName())) {
                    String action = intent.getAction();
                    // A missing status extra reads as -1.
                    int status = intent.getIntExtra("packageStatus", -1);
                    String statusText = intent.getStringExtra("statusText");
                    switch (action) {
                        case "com.braritro.market.action.PACKAGE_DOWNLOAD":
                        case "com.braritro.market.action.PACKAGE_INSTALL":
                        case "com.braritro.market.action.PACKAGE_UNINSTALL":
                            mEntity.putPackageStatus(status);
                            mEntity.putStatusText(statusText);
                            break;
                        case "com.braritro.market.action.PACKAGE_CHANGED":
                            // For a changed package, a negative status or 22809 makes it query the
                            // local package manager; any other status is copied as is.
                            if (status < 0 || status == 22809) {
                                loadPackageInfoEntity(packageName);
                            } else {
                                mEntity.putPackageStatus(status);
                                mEntity.putStatusText(statusText);
                            }
                            break;
                        // The added and removed actions end here and query the local package
                        // manager again.
                        default:
                            loadPackageInfoEntity(packageName);
                            break;
                    }
                    // Redraws the button after any broadcast that matched this package.
                    refreshInnerViewElements();
                }
            }
        }
    }

    @Override
    public void scrollToTop() {
        if (mPagerAdapter != null) {
            BaseFragment fragment = (BaseFragment) mPagerAdapter.getItem(mViewPager.getCurrentItem());
            fragment.scrollToTop();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        try {
            mBackKeyListener = (BaseActivity.BackKeyPressListener) fragment;
        } catch (Exception e) {
        }
        super.onAttachFragment(fragment);
    }

    @Override
    public void onPageSelected(int position) {
        int headerY = (int) -mHeaderLayout.getTranslationY();
        BaseFragment fragment = (BaseFragment) mPagerAdapter.getItem(position);
        fragment.scrollTo(0, headerY);
    }

    /**
     * The null check registers the receiver only once; any registration exception is printed and
     * swallowed.
     */
    private void registerPackageBroadcastReceiver() {
        try {
            if (mServiceBroadcastReceiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.braritro.market.action.PACKAGE_INSTALL");
                intentFilter.addAction("com.braritro.market.action.PACKAGE_UNINSTALL");
                intentFilter.addAction("com.braritro.market.action.PACKAGE_DOWNLOAD");
                intentFilter.addAction("com.braritro.market.action.PACKAGE_ADDED");
                intentFilter.addAction("com.braritro.market.action.PACKAGE_REMOVED");
                intentFilter.addAction("com.braritro.market.action.PACKAGE_CHANGED");

                mServiceBroadcastReceiver = new ServiceBroadcastReceiver();
                registerReceiver(mServiceBroadcastReceiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void unregisterPackageBroadcastReceiver() {
        if (mServiceBroadcastReceiver != null) {
            unregisterReceiver(mServiceBroadcastReceiver);
            mServiceBroadcastReceiver = null;
        }
    }

    /**
     * Comment bar visibility changes need no action here.
     */
    @Override
    public void onCommentBarVisibilityChanged(boolean isShowing) {

    }


    // swipe-back lock counter: +2 while the emotion panel is shown, +1 while the editor has text
    private int mSwipeBackState = 0;

    /**
     * Locks the pager while the emotion panel shows and moves the counter by 2. Swipe-back comes
     * back only when the counter reaches 0. Example: panel shown is 2, typing makes 3, hiding the
     * panel makes 1, and swipe-back stays off until the text is cleared.
     */
    @Override
    public void onEmotionPanelVisibilityChanged(boolean isShowing) {
        ((HackyViewPager) mViewPager).setLocked(isShowing);
        if (!isShowing) {
            mSwipeBackState -= 2;
            if (mSwipeBackState == 0) {
                setSwipeBackEnable(true);
            }
        } else {
            mSwipeBackState += 2;
            setSwipeBackEnable(false);
        }
    }

    @Override
    public void onEditorFocused() {
        // Only on the comment tab: pushes the header fully up and scrolls the tab to match. A
        // header at -50 with a maximum of 244 gives onElementScroll(0, 244, 0, 50), so step = -50
        // - 194 = -244.
        if (mViewPager.getCurrentItem() == 1) {
            int headerY = (int) -mHeaderLayout.getTranslationY();
            if (headerY < mHeaderMaxScrollTop) {
                onElementScroll(0, mHeaderMaxScrollTop, 0, headerY);
                headerY = mHeaderMaxScrollTop;
                BaseFragment fragment = (BaseFragment) mPagerAdapter.getItem(1);
                fragment.scrollTo(0, headerY);
            }
        }
    }

    @Override
    public void onEditorTextChanged(Editable text) {
        // Text adds 1 only when the counter is even, so repeated edits count once. Starting from 0
        // it also disables swipe-back; when the value is even and above zero, the panel has
        // already disabled it.
        boolean isNotEmpty = !TextUtils.isEmpty(text);
        if (isNotEmpty) {
            if (mSwipeBackState > 0 && mSwipeBackState % 2 == 0) {
                mSwipeBackState += 1;
            } else if (mSwipeBackState == 0) {
                setSwipeBackEnable(false);
                mSwipeBackState += 1;
            }
        } else {
            // Empty text removes the odd 1 if present, and swipe-back returns when nothing else
            // holds the lock.
            if (mSwipeBackState % 2 != 0) {
                mSwipeBackState -= 1;
                if (mSwipeBackState == 0) {
                    setSwipeBackEnable(true);
                }
            }
        }
    }
}
