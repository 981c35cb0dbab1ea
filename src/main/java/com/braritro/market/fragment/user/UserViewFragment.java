/*
 * Shows a user's profile as a header above a feed list or, for the logged-in user, above a menu
 * card of account actions. onCreate works out whose page it is from the arguments and the login
 * info, and onCreateView builds a header that stays hidden until data arrives. While mUserEntity
 * is null, both onDataLoadStart and onDataLoadSuccess take the profile path. Once it is set, other
 * users' pages fall through to the inherited feed loading, and the user's own page stops loading.
 * Clicks open related screens or send follow and unfollow requests, and a scroll listener fades
 * the action bar in as the header leaves view.
 */
package com.braritro.market.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braritro.market.ApkListActivity;
import com.braritro.market.CommonActivity;
import com.braritro.market.FeedActivity;
import com.braritro.market.FriendListActivity;
import com.braritro.market.MessageActivity;
import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.braritro.market.card.MenuCard;
import com.braritro.market.entity.BaseEntity;
import com.braritro.market.entity.MenuItemEntity;
import com.braritro.market.entity.UserEntity;
import com.braritro.market.fragment.BaseCardListFragment;
import com.braritro.market.fragment.feed.FeedListFragment;
import com.braritro.market.responseInfo.BaseRequestCallBack;
import com.braritro.market.responseInfo.BaseResponseInfo;
import com.braritro.market.responseInfo.UserResponseInfo;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.util.UserUtils;
import com.braritro.market.widget.CardListView;
import com.braritro.market.widget.RoundedImageView;
import com.braritro.market.widget.ScrollView;
import com.braritro.market.widget.SolidToast;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * Extends the feed list fragment so that, on another user's page, the feed below the header loads
 * through the parent's request and parse logic once the profile is known.
 */
public class UserViewFragment extends FeedListFragment {
    /**
     * True when the page belongs to the logged-in user. It picks the fans label, header height,
     * click wiring, menu card versus feed, and whether avatar changes are allowed.
     */
    private boolean mIsMyDashboard;
    private String mUsername;
    /**
     * Zero or less when the page was opened by username only. setupInnerViewElements overwrites it
     * with the profile's uid, so later clicks and follow requests use the real id.
     */
    private int mUid;
    /**
     * Sent only with the profile request. It is 0 when the arguments lack it or there are no
     * arguments.
     */
    private int mNoticeId;
    /**
     * Null until the profile request succeeds. Being null is what routes loading and parsing to
     * the profile path instead of the feed path.
     */
    private UserEntity mUserEntity;

    private View mUserInfoBar;
    private View mUserSectionView;
    private View mUserActionBar;
    private ImageView mUserBackgroundView;
    private RoundedImageView mUserAvatarView;
    private TextView mUsernameView;
    private TextView mUserInfoFeedCount;
    private TextView mUserInfoApkFollowCount;
    private TextView mUserInfoDiscoveryCount;
    private TextView mUserInfoUserFansCount;
    private TextView mUserInfoUserFansTextView;

    private TextView mActionBarTitleView;
    private ColorDrawable mActionBarBackgroundDrawable;
    /**
     * Taken from the theme once in onCreate and used both for the header section and for the
     * action bar drawable whose alpha the scroll listener changes.
     */
    private int mActionBarColor;

    /**
     * Assigned only on other users' pages, so on the own dashboard it stays null and no code path
     * touches it.
     */
    private Button mFollowBtn;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        int loginUid = AppHelper.getApplication().getLoginUid();
        String loginName = AppHelper.getApplication().getLoginUsername();
        // With no arguments the fragment shows the logged-in user's own dashboard. mUsername stays
        // null there, so the comparison in mIsMyDashboard relies on the uid match alone.
        if (args == null) {
            mUid = loginUid;
            mFeedType = "dashboard";
            mNoticeId = 0;
        } else {
            mUid = args.getInt("uid", 0);
            mUsername = args.getString("username");
            mNoticeId = args.getInt("noticeId", 0);
        }
        // Either key can identify the owner. A positive uid equal to the login uid matches, or,
        // when opened by name only, a username equal to the login name. A uid of 0 never matches
        // by itself.
        mIsMyDashboard = mUid > 0 && mUid == loginUid || mUsername != null && mUsername.equals(loginName);
        setTitle(R.string.title_my_center);

        mActionBarColor = UiUtils.getActionBarColor(mContext);
        mActionBarBackgroundDrawable = new ColorDrawable(mActionBarColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View headerView = View.inflate(mContext, R.layout.view_user_space_header, null);

        mUserSectionView = headerView.findViewById(R.id.user_section);
        mUserBackgroundView = (ImageView) headerView.findViewById(R.id.user_background);
        mUserAvatarView = (RoundedImageView) headerView.findViewById(R.id.user_avatar);
        mUsernameView = (TextView) headerView.findViewById(R.id.user_username);
        mUserActionBar = headerView.findViewById(R.id.user_login_action_bar);
        mUserInfoBar = headerView.findViewById(R.id.user_info_bar);
        mUserInfoFeedCount = (TextView) headerView.findViewById(R.id.user_info_feed_count);
        mUserInfoApkFollowCount = (TextView) headerView.findViewById(R.id.user_info_apk_follow_count);
        mUserInfoDiscoveryCount = (TextView) headerView.findViewById(R.id.user_info_discovery_count);
        mUserInfoUserFansCount = (TextView) headerView.findViewById(R.id.user_info_user_fans);
        mUserInfoUserFansTextView = (TextView) headerView.findViewById(R.id.user_info_user_fans_text);

        // Both branches set the fans label before any data loads, because mIsMyDashboard is
        // already fixed by onCreate.
        mUserInfoUserFansTextView.setText(mIsMyDashboard ? R.string.title_user_info_my_fans : R.string.title_user_info_fans);
        headerView.findViewById(R.id.user_info_feed_layout).setOnClickListener(this);
        headerView.findViewById(R.id.user_info_apk_follow_layout).setOnClickListener(this);
        headerView.findViewById(R.id.user_info_discovery_layout).setOnClickListener(this);
        headerView.findViewById(R.id.user_info_user_fans_layout).setOnClickListener(this);
        mUserAvatarView.setOnClickListener(this);

        // Message and follow buttons are wired only for other users. The follow button's tag,
        // which onClick reads, is set later in setupInnerViewElements.
        if (!mIsMyDashboard) {
            headerView.findViewById(R.id.user_send_message_button).setOnClickListener(this);
            mFollowBtn = (Button) headerView.findViewById(R.id.user_follow_button);
            mFollowBtn.setOnClickListener(this);
        }

        // The action bar and counts stay hidden until setupInnerViewElements fills them from a
        // loaded profile, so no empty header is shown.
        mUserActionBar.setVisibility(View.GONE);
        mUserInfoBar.setVisibility(View.GONE);
        mUserSectionView.setBackgroundColor(mActionBarColor);
        // The own dashboard gets a shorter header (240 versus 280 dp). Its user action bar is
        // never made visible, so it needs less room.
        mUserSectionView.getLayoutParams().height = mIsMyDashboard ? UiUtils.getPixels(240) : UiUtils.getPixels(280);

        // Added as a non-selectable header so that list positions and clicks skip it. The scroll
        // listener measures it as child 0.
        mListView.addHeaderView(headerView, null, false);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setPadding(0, 0, 0, UiUtils.getPixels(8));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCommentBar.setVisibility(View.GONE);
        // The action bar may be absent. mActionBarTitleView then stays null while the scroll
        // listener still uses it.
        if (mActionBar != null) {
            mActionBarTitleView = (TextView) mActionBar.getCustomView().findViewById(R.id.action_bar_title);
        }
        ((CardListView) mListView).setOnScrollListener(mOnViewScrollListener);
        mAlertLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDataLoadStart(RequestParams params, final BaseCardListFragment.DataRequestCallBack callBack) {
        // A positive uid is sent in preference to the username. The username is sent only when the
        // page was opened by name.
        if (mUid > 0) {
            params.addQueryStringParameter("uid", "" + mUid);
        } else {
            params.addQueryStringParameter("username", mUsername);
        }

        // With no profile yet, only the profile endpoint is called and the feed request waits.
        // noticeId rides along on this first request only.
        if (mUserEntity == null) {
            params.addQueryStringParameter("noticeId", "" + mNoticeId);
            mHttpHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET, "/user/getUserData", params, callBack);
        } else if (!mIsMyDashboard) {
            super.onDataLoadStart(params, callBack);
        }
    }

    @Override
    protected String onDataLoadSuccess(ResponseInfo<String> responseInfo, boolean isRefresh, boolean isForce) {
        String error = null;
        // The response is parsed as a profile only while no profile is stored. Afterwards every
        // response is a feed page and goes to the parent.
        if (mUserEntity == null) {
            Gson gson = new Gson();
            UserResponseInfo info = gson.fromJson(responseInfo.result, UserResponseInfo.class);
            // A positive status means success. The profile is stored first so that
            // setupInnerViewElements and later loads see it.
            if (info.getStatus() > 0) {
                mUserEntity = info.getData();
                setupInnerViewElements();
                setAlertEnabled(false);

                // The own dashboard turns further loading off after the menu card is added. Other
                // users get the feed loaded next.
                if (mIsMyDashboard) {
                    setDataLoadEnabled(false);
                    mCommentBar.setVisibility(View.GONE);
                } else {
                    // The feed load is posted to run after this callback returns, not called
                    // inline. By then mUserEntity is set, so onDataLoadStart takes its feed
                    // branch.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            notifyLoadData(false);
                        }
                    });
                }
            } else {
                // The server message is shown in the name field. A status of exactly 0 returns an
                // empty error string, while a negative status returns the message itself as the
                // error.
                mUsernameView.setText(info.getMessage());
                error = (info.getStatus() == 0) ? "" : info.getMessage();
            }
        } else {
            error = super.onDataLoadSuccess(responseInfo, isRefresh, isForce);
        }
        return error;
    }

    /**
     * Does nothing while the profile is null. It fills the header from the profile, reveals it,
     * and then either builds the dashboard menu or sets the title and follow state.
     */
    public void setupInnerViewElements() {
        if (mUserEntity != null) {
            // Replaces the id passed in. A page opened by username (uid 0) thereby gets the real
            // uid for the avatar URL, the counters' click targets and follow requests.
            mUid = mUserEntity.getUid();
            mUsernameView.setText(mUserEntity.getUsername());
            BitmapUtils bmpUtils = AppHelper.getBmpUtils(R.drawable.ic_avatar);
            bmpUtils.display(mUserAvatarView, UserUtils.getAvatarUrl(mUid), mUserAvatarView.getRoundedBitmapLoadCallBack());
            // Counts are read as strings straight from the profile fields, so whatever text the
            // server sends is shown as is.
            mUserInfoFeedCount.setText(mUserEntity.getString("feed"));
            mUserInfoApkFollowCount.setText(mUserEntity.getString("apkFollowNum"));
            mUserInfoDiscoveryCount.setText(mUserEntity.getString("discoveryNum"));
            mUserInfoUserFansCount.setText(mUserEntity.getString("fans"));

            mUserActionBar.setVisibility(mIsMyDashboard ? View.GONE : View.VISIBLE);
            mUserInfoBar.setVisibility(View.VISIBLE);

            if (mIsMyDashboard) {
                setupMyDashboard();
            } else {
                setTitle(getString(R.string.title_user_center, mUserEntity.getUsername()));
                // The tag mirrors the follow state, 1 followed and 0 not, and onClick reads it to
                // choose between unfollow and follow. The button text changes only for the
                // followed case.
                if (mUserEntity.getInt("isFollow") == 1) {
                    mFollowBtn.setText(R.string.btn_user_followed);
                    mFollowBtn.setTag(1);
                } else {
                    mFollowBtn.setTag(0);
                }
            }
        }
    }

    /**
     * Builds one MenuCard of account actions, appends it to the card list and refreshes the
     * adapter. Entries titled "-" carry no id or icon and sit between groups. Each group's first
     * entry uses the rounded-first background, its last the rounded-last one, and a single-entry
     * group the plain rounded one.
     */
    private void setupMyDashboard() {
        java.util.ArrayList<MenuItemEntity> menuItems = new ArrayList<>();
        MenuItemEntity menuItemEntity;

        menuItemEntity = new MenuItemEntity();
        // The numeric ids are not in list order, e.g. 1011 comes before 1009, and 1012 to 1015
        // follow 1007. Order on screen is the insertion order below.
        menuItemEntity.setId(1000L);
        menuItemEntity.setTitle(getString(R.string.title_my_notification));
        menuItemEntity.setIcon(R.drawable.ic_notifications_none_grey600_24dp);
        menuItemEntity.setBackgroundResource(R.drawable.simple_item_rounded_first_selector);
        menuItems.add(menuItemEntity);

        menuItemEntity = new MenuItemEntity();
        menuItemEntity.setId(1001L);
        menuItemEntity.setTitle(getString(R.string.title_my_message));
        menuItemEntity.setIcon(R.drawable.ic_email_grey600_24dp);
        menuItemEntity.setBackgroundResource(R.drawable.simple_item_rounded_last_selector);
        menuItems.add(menuItemEntity);

        menuItemEntity = new MenuItemEntity();
        menuItemEntity.setTitle("-");
        menuItems.add(menuItemEntity);

        menuItemEntity = new MenuItemEntity();
        menuItemEntity.setId(1002L);
        menuItemEntity.setTitle(getString(R.string.title_my_feed));
        menuItemEntity.setIcon(R.drawable.ic_whatshot_grey600_24dp);
        menuItemEntity.setBackgroundResource(R.drawable.simple_item_rounded_first_selector);
        menuItems.add(menuItemEntity);

        menuItemEntity = new MenuItemEntity();
        menuItemEntity.setId(1003L);
        menuItemEntity.setTitle(getString(R.string.title_my_follow_apk));
        menuItemEntity.setIcon(R.drawable.ic_apps_grey600_24dp);
        menuItems.add(menuItemEntity);

        menuItemEntity = new MenuItemEntity();
        menuItemEntity.setId(1004L);
        menuItemEntity.setTitle(getString(R.string.title_my_discovery));
        menuItemEntity.setIcon(R.drawable.ic_explore_grey600_24dp);
        menuItems.add(menuItemEntity);

        menuItemEntity = new MenuItemEntity();
        menuItemEntity.setId(1005L);
        menuItemEntity.setTitle(getString(R.string.title_my_album));
        menuItemEntity.setIcon(R.drawable.ic_bookmark_outline_grey600_24dp);
        menuItemEntity.setBackgroundResource(R.drawable.simple_item_rounded_last_selector);
        menuItems.add(menuItemEntity);

        menuItemEntity = new MenuItemEntity();
        menuItemEntity.setTitle("-");
        menuItems.add(menuItemEntity);

        menuItemEntity = new MenuItemEntity();
        menuItemEntity.setId(1006L);
        menuItemEntity.setTitle(getString(R.string.title_my_rating));
        menuItemEntity.setIcon(R.drawable.ic_poll_grey600_24dp);
        menuItemEntity.setBackgroundResource(R.drawable.simple_item_rounded_first_selector);
        menuItems.add(menuItemEntity);

        menuItemEntity = new MenuItemEntity();
        menuItemEntity.setId(1007L);
        menuItemEntity.setTitle(getString(R.string.title_my_comment));
        menuItemEntity.setIcon(R.drawable.ic_messenger_grey600_24dp);
        menuItems.add(menuItemEntity);

        menuItemEntity = new MenuItemEntity();
        menuItemEntity.setId(1012L);
        menuItemEntity.setTitle(getString(R.string.title_my_like_feed));
        menuItemEntity.setIcon(R.drawable.ic_thumb_up_grey600_24dp);
        menuItems.add(menuItemEntity);

        menuItemEntity = new MenuItemEntity();
        menuItemEntity.setId(1013L);
        menuItemEntity.setTitle(getString(R.string.title_my_like_comment));
        menuItemEntity.setIcon(R.drawable.ic_thumbs_up_down_grey600_24dp);
        menuItems.add(menuItemEntity);

        menuItemEntity = new MenuItemEntity();
        menuItemEntity.setId(1015L);
        menuItemEntity.setTitle(getString(R.string.title_my_like_album));
        menuItemEntity.setIcon(R.drawable.ic_bookmark_grey600_24dp);
        menuItemEntity.setBackgroundResource(R.drawable.simple_item_rounded_last_selector);
        menuItems.add(menuItemEntity);

        menuItemEntity = new MenuItemEntity();
        menuItemEntity.setTitle("-");
        menuItems.add(menuItemEntity);

        menuItemEntity = new MenuItemEntity();
        menuItemEntity.setId(1008L);
        menuItemEntity.setTitle(getString(R.string.title_my_contacts));
        menuItemEntity.setIcon(R.drawable.ic_people_grey600_24dp);
        menuItemEntity.setBackgroundResource(R.drawable.simple_item_rounded_selector);
        menuItems.add(menuItemEntity);

        menuItemEntity = new MenuItemEntity();
        menuItemEntity.setTitle("-");
        menuItems.add(menuItemEntity);

        menuItemEntity = new MenuItemEntity();
        menuItemEntity.setId(1011L);
        menuItemEntity.setTitle(getString(R.string.title_change_avatar));
        menuItemEntity.setIcon(R.drawable.ic_face_unlock_grey600_24dp);
        menuItemEntity.setBackgroundResource(R.drawable.simple_item_rounded_first_selector);
        menuItems.add(menuItemEntity);

        menuItemEntity = new MenuItemEntity();
        menuItemEntity.setId(1009L);
        menuItemEntity.setTitle(getString(R.string.title_my_password));
        menuItemEntity.setIcon(R.drawable.ic_lock_grey600_24dp);
        menuItemEntity.setBackgroundResource(R.drawable.simple_item_rounded_last_selector);
        menuItems.add(menuItemEntity);

        menuItemEntity = new MenuItemEntity();
        menuItemEntity.setTitle("-");
        menuItems.add(menuItemEntity);

        menuItemEntity = new MenuItemEntity();
        menuItemEntity.setId(1010L);
        menuItemEntity.setTitle(getString(R.string.title_my_log_off));
        menuItemEntity.setIcon(R.drawable.ic_exit_to_app_white_24dp);
        // Log-off is the only entry with white text on a red background, set apart as the final
        // group.
        menuItemEntity.setTextColor(Color.WHITE);
        menuItemEntity.setBackgroundResource(R.drawable.red_item_rounded_selector);
        menuItems.add(menuItemEntity);

        MenuCard card = new MenuCard(mContext);
        card.setMenuItems(menuItems);
        // The card takes the uid from the loaded profile, so this method needs mUserEntity to be
        // non-null. setupInnerViewElements ensures that.
        card.setUid(mUserEntity.getUid());
        card.init();
        mCardList.add(card);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own clicks first. Ids not matched below fall through without
        // action here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_info_feed_layout: {
                Intent intent = new Intent(mContext, FeedActivity.class);
                intent.putExtra("feedType", "plaza");
                // The counters pass mUid, which by now holds the profile's uid when one has
                // loaded.
                intent.putExtra("uid", mUid);
                mContext.startActivity(intent);
                break;
            }
            case R.id.user_info_apk_follow_layout: {
                Intent intent = new Intent(mContext, ApkListActivity.class);
                intent.putExtra("uid", mUid);
                intent.putExtra("listType", "followApk");
                mContext.startActivity(intent);
                break;
            }
            case R.id.user_info_discovery_layout: {
                Intent intent = new Intent(mContext, FeedActivity.class);
                intent.putExtra("uid", mUid);
                intent.putExtra("feedType", "discovery");
                mContext.startActivity(intent);
                break;
            }
            case R.id.user_info_user_fans_layout: {
                Intent intent = new Intent(mContext, FriendListActivity.class);
                // The fans screen gets the whole profile object instead of a uid. It is null if
                // the fans counter could be tapped before loading, but the info bar is hidden
                // until then.
                intent.putExtra("entity", mUserEntity);
                mContext.startActivity(intent);
                break;
            }
            case R.id.user_avatar: {
                // Only the owner can change the avatar. Request code 2 is matched in
                // onActivityResult, which reloads the image.
                if (mIsMyDashboard) {
                    Intent intent = new Intent(mContext, CommonActivity.class);
                    intent.putExtra("openType", "open_avatar_change");
                    ((Activity) mContext).startActivityForResult(intent, 2);
                }
                break;
            }
            case R.id.user_follow_button: {
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("uid", "" + mUid);
                // The tag set in setupInnerViewElements or by the callback decides the call, e.g.
                // tag 1 (following) sends /user/unfollow. The callback receives the same value to
                // compute the new state.
                int requestType = (Integer) v.getTag();
                String url = (requestType == 1 ? "/user/unfollow" : "/user/follow");
                mHttpHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new FollowRequestCallback(requestType));
                break;
            }
            case R.id.user_send_message_button: {
                Intent intent = new Intent(mContext, MessageActivity.class);
                intent.putExtra("listType", "messageDetail");
                // The conversation key is the profile uid, an underscore, then the login uid. For
                // example, profile 42 and login 7 give "42_7".
                intent.putExtra("ukey", mUserEntity.getUid() + "_" + AppHelper.getApplication().getLoginUid());
                intent.putExtra("title", mUserEntity.getUsername());
                intent.putExtra("uid", mUserEntity.getUid());
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results act. Request 1 on the own dashboard closes the hosting activity,
        // and request 2 reloads the avatar from the same URL after a change.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1 && mIsMyDashboard) {
                getActivity().finish();
            } else if (requestCode == 2) {
                BitmapUtils bmpUtils = AppHelper.getBmpUtils(R.drawable.ic_avatar);
                bmpUtils.display(mUserAvatarView, UserUtils.getAvatarUrl(mUid), mUserAvatarView.getRoundedBitmapLoadCallBack());
            }
        }
    }

    // Fades the action bar in as the header scrolls out of view.
    private ScrollView.OnScrollListener mOnViewScrollListener = new ScrollView.OnScrollListener() {

        // Kept between calls, so once the header scrolls past position 0 the last measured value
        // remains.
        int mScrollMaxHeight = 0;

        public void onScroll(int l, int t, int oldl, int oldt) {
            // Only while the header is the first visible row. Once it scrolls away, updates stop
            // and the last alpha set stays.
            if (mListView.getFirstVisiblePosition() <= 0) {
                if (mListView.getChildCount() > 0) {
                    // The fade distance is the header height minus a 48 dp action bar. For
                    // example, a 600 px header with 48 dp = 96 px gives 504.
                    mScrollMaxHeight = mListView.getChildAt(0).getMeasuredHeight() - UiUtils.getPixels(48);
                }
                // Skipping values below 1 avoids dividing by zero or a negative span before the
                // header is measured.
                if (mScrollMaxHeight >= 1) {
                    // Scroll offset over the fade distance. With t = 252 and 504, scale is 0.5, so
                    // the background alpha becomes 127. The cap at 255 applies once t passes the
                    // distance.
                    float scale = (float) t / mScrollMaxHeight;
                    mActionBarTitleView.setAlpha(scale);
                    mActionBarBackgroundDrawable.setAlpha(Math.min((int) (255 * scale), 255));
                    mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
                }
            }
        }

        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

        }
    };

    private class FollowRequestCallback extends BaseRequestCallBack {

        /**
         * 1 if an unfollow was sent, 0 if a follow was sent, copied from the button tag at click
         * time.
         */
        private int requestType;

        public FollowRequestCallback(int type) {
            requestType = type;
        }

        @Override
        public void onRequestSuccess(ResponseInfo<String> responseInfo) {
            Gson gson = new Gson();
            BaseResponseInfo info = gson.fromJson(responseInfo.result, BaseResponseInfo.class);
            if (info.getStatus() > 0) {
                // The new state is the opposite of the request type, e.g. a follow request (0)
                // becomes followed (1). The entity, text and tag are all updated so the next click
                // sends the reverse request.
                int value = requestType == 0 ? 1 : 0;
                mUserEntity.putInt("isFollow", value);
                mFollowBtn.setText(value == 0 ? R.string.btn_follow : R.string.btn_followed);
                mFollowBtn.setTag(value);
                Intent data = new Intent();
                // Hands the change (+1 or -1) back to the calling activity and adds it to the
                // login info's follow count, keeping both in step without a reload.
                int followNum = value == 1 ? 1 : -1;
                data.putExtra("followNum", followNum);
                getActivity().setResult(Activity.RESULT_OK, data);
                BaseEntity loginInfo = AppHelper.getApplication().getLoginInfo();
                loginInfo.putInt("follow", loginInfo.getInt("follow") + followNum);
            }
            // The server message is shown whether the status was positive or not, so a refused
            // follow still gives feedback.
            SolidToast.make(getActivity(), info.getMessage(), Gravity.TOP).show();
        }

        @Override
        public void onRequestFailed(HttpException error, String msg) {
            // Transport failures change no state. Only the error text is shown.
            SolidToast.make(getActivity(), msg, Gravity.TOP).show();
        }
    }

}
