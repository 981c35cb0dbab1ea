package com.braritro.market.manager;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedDraft;
import com.braritro.market.model.MobileApp;
import com.braritro.market.model.ShareFeedInfo;
import com.braritro.market.view.feed.PickAppActivity;
import com.braritro.market.view.contact.ContactPickActivity;
import com.braritro.market.view.feed.pick.NodePickActivity;
import com.braritro.market.view.feed.post.NewFeedActivity;
import com.braritro.market.view.feed.post.NewFeedFragment;
import com.braritro.market.view.feed.post.NewShareFeedActivity;

import java.util.ArrayList;
import java.util.List;

import com.braritro.market.view.base.SimpleActivity;
import com.braritro.market.view.contact.ContactListActivity;
import com.braritro.market.view.contact.ContactListFragment;
import com.braritro.market.view.contact.FriendListFragment2;
import com.braritro.market.model.Feed;

import com.braritro.market.view.collection.FavoriteActivity;
import com.braritro.market.view.notification.ChattingActivity;
import com.braritro.market.view.notification.NotificationActivity;
import com.braritro.market.view.photo.QRCodeActivity;
import com.braritro.market.view.search.SearchResultActivity;
import com.braritro.market.view.user.UserSpaceActivity;
import com.braritro.market.view.webview.WebViewActivity;

/**
 * Opens the app's screens and the system's (share sheet...) by Intent, and records the actions
 * that go with them.
 */
public class ActionManager {

    /** The account site's login page, where the user signs in. */
    public static final String LOGIN_URL = "https://account.example/auth/login?type=coolapk";
    /** The setting that points the account site (account.* hosts) at another address. */
    public static final String ACCOUNT_BASE_PROPERTY = "market.account.base";

    /** True when the user is logged in; otherwise opens the login page and answers false. */
    public static boolean checkLogin(Context context) {
        if (DataManager.getInstance().isLogin()) return true;
        startLoginActivity(context);
        return false;
    }

    public static void startLoginActivity(Context context) {
        startLoginActivity(context, LOGIN_URL);
    }

    /** Opens a login page of the account site (by password, phone, or another account). */
    public static void startLoginActivity(Context context, String loginUrl) {
        ActionManagerCompat.openUrl(context, accountSiteUrl(loginUrl));
    }

    /** A page of the account site at the address that the setting ACCOUNT_BASE_PROPERTY gives, if any. */
    public static String accountSiteUrl(String url) {
        String base = System.getProperty(ACCOUNT_BASE_PROPERTY);
        android.net.Uri uri = android.net.Uri.parse(url);
        if (base == null || uri.getHost() == null || !uri.getHost().startsWith("account.")) return url;
        return base + uri.getEncodedPath() + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
    }

    /**
     * Records an app that the market installed: whether it is new or an update, with its apk id
     * and the statistics data of the entity it came from.
     */
    public static void statInstall(Context context, String packageName, String apkId, String entityExtra,
                                   boolean isNewInstall, String statInstallData) {
        StatisticHelper.getInstance().recordEvent(isNewInstall ? "安装" : "更新",
                packageName + " " + apkId + " " + entityExtra + " " + statInstallData);
    }

    /** The system's share sheet with the text, titled chooserTitle. */
    public static void shareText(Context context, String chooserTitle, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    public static void shareText(Context context, String subject, String text) {
        shareText(context, subject, subject, text);
    }

    public static void share(Context context, String chooserTitle, String subject, String text) {
        shareText(context, chooserTitle, subject, text);
    }

    /** Opens the feeds of a topic (the legacy topic screen). */
    public static void startTopicFeedActivity(Context context, String tag) {
        context.startActivity(new Intent(context, com.braritro.market.view.feed.TopicFeedActivity.class)
                .putExtra(com.braritro.market.view.feed.TopicFeedActivity.EXTRA_TAG, tag));
    }

    /** A goods ranking's page (view.goodsRanking.GoodsRankingDetailActivity), by the ranking's feed id. */
    public static void startGoodsRankingDetailActivity(Context context, String id) {
        startActivity(context, new Intent(context, com.braritro.market.view.goodsRanking.GoodsRankingDetailActivity.class)
                .putExtra(com.braritro.market.view.goodsRanking.GoodsRankingDetailActivity.KEY_ID, id));
    }

    /** A goods ranking's page for its loaded feed, which the page takes without loading it again. */
    public static void startGoodsRankingDetailActivity(Context context, com.braritro.market.model.Feed feed) {
        com.braritro.market.ThemeManager.putCachedValue(
                com.braritro.market.view.goodsRanking.GoodsRankingDetailActivity.feedCacheKey, feed);
        startGoodsRankingDetailActivity(context, feed.getId());
    }

    /**
     * The editor of a goods ranking (CreateGoodsRankingActivity) with the form of an existing one.
     */
    public static void startEditGoodsRanking(Context context, com.braritro.market.view.goodsRanking.model.RankingUiState state) {
        startActivity(context, new Intent(context, com.braritro.market.view.goodsRanking.CreateGoodsRankingActivity.class)
                .putExtra("EXTRA_UI_DATA", state));
    }

    /** Starts a screen; from a context that is no activity, in a new task. */
    static void startActivity(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A web page in the app (view.webview.WebViewActivity). */
    public static void startWebViewActivity(Context context, String url) {
        startActivity(context, WebViewActivity.createIntent(context, url));
    }

    public static void startWebViewActivity(Context context, String url, String title) {
        startActivity(context, WebViewActivity.createIntent(context, url, title));
    }

    /** Opens a reply with the replies to it. */
    public static void startFeedReplyDetailActivity(Context context, String replyId) {
        context.startActivity(new Intent(context, com.braritro.market.view.feed.FeedReplyDetailActivity.class)
                .putExtra(com.braritro.market.view.feed.FeedReplyDetailActivity.EXTRA_ID, replyId));
    }

    /** The feeds found for a keyword (view.search.SearchResultActivity), of a search type. */
    public static void startSearchResultActivity(Context context, String keyword, int searchType) {
        startActivity(context, new Intent(context, SearchResultActivity.class)
                .putExtra(SearchResultActivity.EXTRA_KEYWORD, keyword)
                .putExtra(SearchResultActivity.EXTRA_SEARCH_TYPE, searchType));
    }

    /** The QR code scanner (view.photo.QRCodeActivity). */
    public static void startQrcodeActivity(Context context) {
        startActivity(context, new Intent(context, QRCodeActivity.class));
    }

    /** An app's page (view.app.AppViewV8Activity), by the app's package name. */
    public static void startAppViewActivity(Context context, String packageName) {
        startActivity(context, new Intent(context, com.braritro.market.view.app.AppViewV8Activity.class)
                .putExtra(com.braritro.market.view.app.AppViewV8Activity.KEY_PACKAGE_NAME, packageName));
    }

    /** An app's page from its icon (the tapped view), by the app's package name; logo and title show until it loads. */
    public static void startAppViewActivity(Context context, android.view.View view, String packageName, String logo, String title) {
        startAppViewActivity(context, packageName);
    }

    /** The composer of a comment on an app (by its id), named in the hint; message starts the text. */
    public static void startAppCommentActivity(Context context, String targetId, String appName, String message) {
        startNewFeedActivity(context, FeedDraft.builder().setType("apk_comment").setExtraId(targetId)
                .setExtraData(appName).setMessage(message).build());
    }

    /**
     * The folded (blocked) replies or comments of a feed or app (view.feed.folded.FeedReplyblockListActivity);
     * type is one of its LIST_TYPE_* (0 replies, 1 app comments, 2 app forum).
     */
    public static void startFeedReplyBlockListActivity(Context context, String id, int type) {
        startActivity(context, new Intent(context, com.braritro.market.view.feed.folded.FeedReplyblockListActivity.class)
                .putExtra("id", id).putExtra("type", type));
    }

    /** A feed's detail; tab picks the part of the detail to show first (the replies: 1). */
    public static void startFeedDetailActivity(Context context, Feed feed, String replyId, int tab) {
        startActivity(context, new Intent(context, com.braritro.market.view.feed.FeedDetailActivity.class)
                .putExtra(com.braritro.market.view.feed.FeedDetailActivity.EXTRA_FEED, feed)
                .putExtra(com.braritro.market.view.feed.FeedDetailActivity.EXTRA_REPLY_ID, replyId)
                .putExtra(com.braritro.market.view.feed.FeedDetailActivity.EXTRA_TAB, tab));
    }

    /** An album's page (view.album.albumv8.AlbumDetailV8Activity), by the album's id. */
    public static void startAlbumDetailActivity(Context context, String albumId) {
        startActivity(context, new Intent(context, com.braritro.market.view.album.albumv8.AlbumDetailV8Activity.class)
                .putExtra(com.braritro.market.view.album.albumv8.AlbumDetailV8Activity.KEY_ALBUM_ID, albumId));
    }

    /** Opens a URI in the app (an in-app page) or in the app that the system picks. */
    public static void openUri(Context context, android.net.Uri uri, String title) {
        ActionManagerCompat.openUrl(context, uri.toString(), title);
    }

    /** A user's page (view.user.UserSpaceActivity); the tapped avatar moves into the page's header. */
    public static void startUserSpaceActivity(android.view.View view, String uid, String userAvatar) {
        Activity activity = com.braritro.market.util.ContextUtils.findActivity(view.getContext());
        Intent intent = new Intent(view.getContext(), UserSpaceActivity.class)
                .putExtra(UserSpaceActivity.EXTRA_UID_USERNAME, uid)
                .putExtra(UserSpaceActivity.EXTRA_USER_AVATAR, userAvatar);
        if (activity == null) {
            startActivity(view.getContext(), intent);
            return;
        }
        activity.startActivity(intent, androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, view, UserSpaceActivity.TRANSITION_NAME).toBundle());
    }

    /** A user's page by uid or user name. */
    public static void startUserSpaceActivity(Context context, String uid) {
        startActivity(context, new Intent(context, UserSpaceActivity.class).putExtra(UserSpaceActivity.EXTRA_UID_USERNAME, uid));
    }

    /** The conversation with a user (view.notification.ChattingActivity). */
    public static void startChattingActivity(Context context, String uid, String userName) {
        startActivity(context, new Intent(context, ChattingActivity.class)
                .putExtra(ChattingActivity.EXTRA_UID, uid)
                .putExtra(ChattingActivity.EXTRA_USER_NAME, userName));
    }

    /** The notifications (view.notification.NotificationActivity) on the given tab. */
    public static void startNotificationActivity(Context context, int page) {
        startActivity(context, new Intent(context, NotificationActivity.class)
                .putExtra(NotificationActivity.EXTRA_PAGE, page));
    }

    /** Opens an app's page in another market, by the market's name. */
    public static void startExternalMarketByName(Context context, String url, String marketName, String packageName) {
        com.braritro.market.util.HttpUtils.startExternalMarketByName(context, url, marketName, packageName);
    }

    /** The album's editor (view.album.newalbum.NewAlbumDetailActivity): its title, description and apps. */
    public static void startAlbumEditActivity(Context context, com.braritro.market.model.Album album) {
        startActivity(context, new Intent(context, com.braritro.market.view.album.newalbum.NewAlbumDetailActivity.class)
                .putExtra("ALBUM", album));
    }

    /** Picks apps of the device for an album (view.album.AlbumPickActivity). */
    public static void startAlbumAppPickActivity(Context context, com.braritro.market.model.Album album) {
        startActivity(context, new Intent(context, com.braritro.market.view.album.AlbumPickActivity.class)
                .putExtra("album", album));
    }

    /** Reports something to the moderators on their web page. */
    public static void startReportActivity(Context context, String url) {
        startWebViewActivity(context, url);
    }

    /** Shows a long text in full, selectable. */
    public static void startTextViewActivity(Context context, String text) {
        android.widget.TextView view = new android.widget.TextView(context);
        view.setText(text);
        view.setTextIsSelectable(true);
        int padding = com.braritro.market.util.DensityUtils.dp2px(context, 16);
        view.setPadding(padding, padding, padding, padding);
        android.widget.ScrollView scroll = new android.widget.ScrollView(context);
        scroll.addView(view);
        new androidx.appcompat.app.AlertDialog.Builder(context).setView(scroll).setPositiveButton(android.R.string.ok, null).show();
    }

    /** Opens the page of an in-app URL, or a web page. */
    public static boolean startActivityByUrl(Context context, String url) {
        return ActionManagerCompat.startActivityByUrl(context, url);
    }

    /** The user's favorites (view.collection.FavoriteActivity) on a tab (FavoriteActivity.PAGE_*). */
    public static void startUserCollectionActivity(Context context, int pageIndex) {
        startActivity(context, new Intent(context, FavoriteActivity.class)
                .putExtra(FavoriteActivity.EXTRA_PAGE_INDEX, pageIndex));
    }

    /** Opens an album (the v8 rows name it by the album feed's id). */
    public static void startV8AlbumDetailActivity(Context context, String albumId) {
        startAlbumDetailActivity(context, albumId);
    }

    /**
     * Opens pictures in the photo viewer (view.PhotoViewActivity, by name until it is built) at the
     * one of the index; the locations of their thumbnails are not used.
     */
    public static void startPhotoViewActivity(android.app.Activity activity, String[] urls, String[] thumbUrls, int index,
                                              String sign, String id, android.graphics.Rect[] locations) {
        activity.startActivity(new Intent(activity, com.braritro.market.view.PhotoViewActivity.class)
                .putExtra("urls", urls).putExtra("thumbnail_url", thumbUrls).putExtra("index", index)
                .putExtra("SIGN", sign).putExtra("ID", id));
    }

    /** Opens one picture in the photo viewer. */
    public static void startPhotoViewActivity(android.view.View view, String url, String thumbUrl) {
        startPhotoViewActivity(com.braritro.market.util.ContextUtils.findActivity(view.getContext()), new String[]{url},
                new String[]{thumbUrl != null ? thumbUrl : url}, 0, null, null, null);
    }

    /** Opens the pictures of a feed in the photo viewer. */
    public static void startPhotoViewActivity(android.view.View view, com.braritro.market.model.Feed feed) {
        java.util.List<String> pictures = feed.getHtmlPicArray();
        if (pictures == null || pictures.isEmpty()) return;
        String[] urls = pictures.toArray(new String[0]);
        startPhotoViewActivity(com.braritro.market.util.ContextUtils.findActivity(view.getContext()), urls, urls, 0, null, feed.getId(), null);
    }

    /** The users that a user follows: the logged-in user's contact tabs, or another's list. */
    public static void startFriendListActivity(Context context, String uid, String title) {
        if (uid != null && uid.equals(DataManager.getInstance().getUid())) {
            startActivity(context, new Intent(context, ContactListActivity.class)
                    .putExtra(ContactListActivity.EXTRA_CONTACTS_TAB, ContactListFragment.FOLLOW_LIST));
        } else {
            SimpleActivity.builder(context).fragmentClass(FriendListFragment2.class).putString("UID", uid).title(title).start();
        }
    }

    /** The fans of a user: the logged-in user's contact tabs, or another's list. */
    public static void startFansListActivity(Context context, String uid, String title) {
        if (uid != null && uid.equals(DataManager.getInstance().getUid())) {
            startActivity(context, new Intent(context, ContactListActivity.class)
                    .putExtra(ContactListActivity.EXTRA_CONTACTS_TAB, ContactListFragment.FANS_LIST));
        } else {
            SimpleActivity.builder(context).fragmentClass(ContactListFragment.class).title(title)
                    .putString(ContactListFragment.EXTRA_UID, uid)
                    .putInt(ContactListFragment.EXTRA_TYPE_LIST, ContactListFragment.FANS_LIST).start();
        }
    }

    /** The composer (view.feed.post.NewFeedActivity) for the draft; a null draft is a new feed. */
    public static void startNewFeedActivity(Context context, FeedDraft draft) {
        startActivity(context, new Intent(context, NewFeedActivity.class).putExtra(NewFeedFragment.EXTRA_FEED_DRAFT, draft));
    }

    /** The composer for the draft with a shared picture, for a result when requestCode > 0. */
    public static void startNewFeedActivity(Activity activity, Uri uri, FeedDraft draft, int requestCode) {
        Intent intent = new Intent(activity, NewFeedActivity.class)
                .putExtra(NewFeedFragment.EXTRA_FEED_DRAFT, draft)
                .putExtra(NewFeedFragment.EXTRA_URI, uri);
        if (requestCode > 0) activity.startActivityForResult(intent, requestCode);
        else activity.startActivity(intent);
    }

    /** The composer with a new feed of this text. */
    public static void startNewFeedOnlyTextActivity(Activity activity, String text) {
        startNewFeedActivity(activity, FeedDraft.builder().setType("new_feed").setMessage(text).build());
    }

    /** A new feed that tags the topic (#tag#). */
    public static void startNewTopicActivity(Context context, String tag) {
        startNewFeedActivity(context, FeedDraft.builder().setType("topic").setExtraData(tag).build());
    }

    /** The share screen for a text or link (NewShareFeedActivity). */
    public static void startNewShareFeedActivity(Activity activity, String shareText) {
        activity.startActivity(new Intent(activity, NewShareFeedActivity.class).putExtra("shareText", shareText));
    }

    /** The composer sharing a link whose page was loaded. */
    public static void startNewShareFeedActivity(Activity activity, ShareFeedInfo info) {
        startNewFeedActivity(activity, FeedDraft.builder().setType("share_feed").setShareFeedInfo(info).build());
    }

    /** The composer of a discovery: an app found on the web. */
    public static void startNewDiscoveryActivity(Activity activity, ShareFeedInfo info) {
        startNewFeedActivity(activity, FeedDraft.builder().setType("discovery_from_net").setShareFeedInfo(info).build());
    }

    /** The composer of a discovery of an installed app. */
    public static void startNewDiscoveryActivity(Activity activity, MobileApp app) {
        ShareFeedInfo info = ShareFeedInfo.newBuilder().setTitle(app.getAppName()).setEntityType("shareApp")
                .setUrl("market://details?id=" + app.getPackageName()).setIsDiscovery(1).build();
        startNewFeedActivity(activity, FeedDraft.builder().setType("discovery_from_mobile_app")
                .setExtraId(app.getPackageName()).setShareFeedInfo(info).build());
    }

    /** The installed-app picker; it answers the package name as "pick_result". */
    public static void startPickAppActivity(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), PickAppActivity.class), requestCode);
    }

    /** The topic picker; it answers the topic as "DATA". */
    public static void startPickTopicActivity(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(NodePickActivity.createIntent(fragment.getActivity(), "topic"), requestCode);
    }

    /** The user picker for @mentions; it answers the users as "USERS". */
    public static void startPickUserActivity(Fragment fragment, int requestCode, int maxCount, String reachMaxMessage) {
        fragment.startActivityForResult(ContactPickActivity.createIntent(fragment.requireContext(), maxCount, reachMaxMessage), requestCode);
    }

    /** The picture picker (request code 3925) with these pictures selected, at most maxCount. */
    public static void startPhotoPickerActivity(Fragment fragment, int maxCount, List<String> selectedPaths) {
        Intent intent = new Intent(fragment.requireContext(), com.braritro.market.view.photo.picker.PhotoPickerActivity.class)
                .putExtra("EXTRA_CONFIG", com.braritro.market.view.photo.preview.PreviewConfig.selectConfig(maxCount))
                .putStringArrayListExtra("SELECTED_PHOTO_PATHS", new ArrayList<>(selectedPaths));
        fragment.startActivityForResult(intent, 3925);
    }

    /** The picture picker for a result under requestCode (a composer with several picture strips). */
    public static void startPhotoPickerActivity(Fragment fragment, int maxCount, List<String> selectedPaths, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1)
                .putStringArrayListExtra("SELECTED_PHOTO_PATHS", new ArrayList<>(selectedPaths));
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The page of a shared link, with the pictures picked for the post: they come back (request 341) when it closes. */
    public static void startShareWebviewActivity(Fragment fragment, String url, ArrayList<String> paths) {
        fragment.startActivityForResult(WebViewActivity.createIntent(fragment.requireActivity(), url)
                .putStringArrayListExtra(WebViewActivity.EXTRA_PATHS, paths), 341);
    }

    /** A feed with its replies (view.feed.FeedDetailActivity). */
    public static void startFeedDetailActivity(Context context, Feed feed, String replyId) {
        startActivity(context, new Intent(context, com.braritro.market.view.feed.FeedDetailActivity.class)
                .putExtra(com.braritro.market.view.feed.FeedDetailActivity.EXTRA_FEED, feed)
                .putExtra(com.braritro.market.view.feed.FeedDetailActivity.EXTRA_REPLY_ID, replyId));
    }

    public static void startFeedDetailActivity(Context context, String feedId, String replyId) {
        startActivity(context, new Intent(context, com.braritro.market.view.feed.FeedDetailActivity.class)
                .putExtra(com.braritro.market.view.feed.FeedDetailActivity.EXTRA_FEED_ID, feedId)
                .putExtra(com.braritro.market.view.feed.FeedDetailActivity.EXTRA_REPLY_ID, replyId));
    }

    /** Puts the user on the black list (the user page's menu), then opens the black list. */
    public static void startBlackListSettingActivity(Context context, com.braritro.market.model.UserProfile userProfile) {
        ApiManager.getInstance().addToBlackList(userProfile.getUid())
                .compose(com.braritro.market.util.RxSchedulers.<Integer>ioToMain())
                .subscribe(count -> {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new com.braritro.market.event.UserBlockedEvent(
                            com.braritro.market.model.UserProfile.builder(userProfile).setIsInBlackList(1).build()));
                    startUserPrivacySettingFragment(context);
                }, error -> com.braritro.market.widget.Toast.error(context, error));
    }

    /** The editor of the logged-in user's profile (view.settings.UserProfileSettingFragment). */
    public static void startUserProfileActivity(Context context, String title) {
        SimpleActivity.builder(context).fragmentClass(com.braritro.market.view.settings.UserProfileSettingFragment.class)
                .title(title).start();
    }

    /** The advanced settings, by their URL. */
    public static void startAdvancedSettingsActivity(Context context) {
        ActionManagerCompat.openUrl(context, "/settings/advanced");
    }

    /** The system's accessibility settings, where the automatic install is turned on. */
    public static void startAccessibilitySettingsActivity(Context context) {
        startActivity(context, new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    /** The manager of the installed apps and their upgrades, by its URL. */
    public static void startAppManagerActivity(Context context) {
        ActionManagerCompat.openUrl(context, "/apk/manager");
    }

    /** The settings (view.settings.SettingsActivity). */
    public static void startV8SettingsActivity(Context context) {
        startActivity(context, new Intent(context, com.braritro.market.view.settings.SettingsActivity.class));
    }

    /** The logged-in user's collections (view.collectionList.CollectionListFragment). */
    public static void startCollectionListActivity(Context context) {
        SimpleActivity.builder(context).fragmentClass(com.braritro.market.view.collectionList.CollectionListFragment.class)
                .putString(com.braritro.market.view.main.DataListFragment.KEY_URL, "#/collection/list?uid=" + DataManager.getInstance().getUid())
                .title(context.getString(com.braritro.market.R.string.center_collection)).start();
    }

    /** A user's feeds of one type (a config page of the user's feeds). */
    private static void startUserFeedList(Context context, String uid, String feedType, String title) {
        ActionManagerCompat.openUrl(context, "#/user/feedList?uid=" + uid + "&feedType=" + feedType, title);
    }

    public static void startUserFeedListActivity(Context context, String uid) {
        startUserFeedList(context, uid, "feed", context.getString(com.braritro.market.R.string.center_feeds));
    }

    public static void startUserQAListActivity(Context context, String uid, String title) {
        startUserFeedList(context, uid, "question", title);
    }

    public static void startUserHtmlFeedListFragment(Context context, String uid, String title) {
        startUserFeedList(context, uid, "article", title);
    }

    public static void startUserPictureListFragment(Context context, String uid) {
        startUserFeedList(context, uid, "picture", context.getString(com.braritro.market.R.string.center_pictures));
    }

    /** The albums a user made (a config page). */
    public static void startUserAlbumListActivity(Context context, String uid) {
        ActionManagerCompat.openUrl(context, "#/user/albumList?uid=" + uid, context.getString(com.braritro.market.R.string.center_albums));
    }

    /** The pages the user saw lately, by their URL. */
    public static void startUserHistoryListFragment(Context context) {
        ActionManagerCompat.openUrl(context, "/user/history");
    }

    /** The user's privacy settings and black list, by their URL. */
    public static void startUserPrivacySettingFragment(Context context) {
        SimpleActivity.builder(context).fragmentClass(com.braritro.market.view.user.block.UserBlackListFragment.class)
                .title(context.getString(com.braritro.market.R.string.center_black_list)).start();
    }

    /** The apps a user follows (a config page). */
    public static void startUserFollowAppActivity(Context context, String uid) {
        ActionManagerCompat.openUrl(context, "#/user/apkFollowList?uid=" + uid, context.getString(com.braritro.market.R.string.center_follow_app));
    }

    /** The replies a user wrote (a config page). */
    public static void startUserReplyActivity(Context context, String uid) {
        ActionManagerCompat.openUrl(context, "#/user/replyList?uid=" + uid, context.getString(com.braritro.market.R.string.center_replies));
    }

    /** The user's other pages, by their URL. */
    public static void startUserNavigation(Context context) {
        ActionManagerCompat.openUrl(context, "/user/navigation");
    }

    /** The backups of the user's app lists, by their URL. */
    public static void startBackupListActivity(Context context) {
        ActionManagerCompat.openUrl(context, "/apk/backupList");
    }

    /** The about page (the market's AboutFragment in CommonActivity). */
    public static void startAboutActivity(Context context) {
        startActivity(context, new Intent(context, com.braritro.market.CommonActivity.class).putExtra("openType", "open_about"));
    }

    /** The discoveries (feeds of type discovery) that a user shared. */
    public static void startUserDiscoveryListActivity(Context context, String uid) {
        startUserFeedList(context, uid, "discovery", context.getString(com.braritro.market.R.string.str_discovery_channel));
    }

    /** The composer with a new picture feed. */
    public static void startNewWallpaperActivity(Context context) {
        startNewFeedActivity(context, FeedDraft.builder().setType("picture").build());
    }

    /** The search page, where the user browses the market by keyword. */
    public static void startCoolBrowserActivity(Context context) {
        startActivity(context, new Intent(context, com.braritro.market.view.search.SearchActivity.class));
    }

    /** The apps a developer made (view.center.DeveloperAppListFragment). */
    public static void startDeveloperAppListActivity(Context context, String title, String uid) {
        SimpleActivity.builder(context).fragmentClass(com.braritro.market.view.center.DeveloperAppListFragment.class)
                .putString("uid", uid).title(title).start();
    }

    /** A web page with its title; without withTitle the page shows no title bar. */
    public static void startWebViewTitleActivity(Context context, String url, String title, boolean withTitle) {
        startActivity(context, WebViewActivity.createIntent(context, url, title)
                .putExtra(WebViewActivity.EXTRA_WITH_TITLE, withTitle));
    }

    /** The app's themes to pick from: the picked one is applied to the screen. */
    public static void startThemePickerActivity(Activity activity) {
        com.braritro.market.AppTheme theme = com.braritro.market.AppHolder.getAppTheme();
        java.util.List<com.braritro.market.AppTheme.ThemeItem> themes = theme.getThemes();
        String[] labels = new String[themes.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = themes.get(i).label;
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setItems(labels, (dialog, which) -> theme.setThemeId(activity, themes.get(which).id))
                .show();
    }

    /** Asks the server for the counts of unread notifications; NotificationCountEvent tells them. */
    public static void checkNotificationCount() {
        DataManager.getInstance().checkNotificationCount();
    }

    /** Opens the folded feeds of a topic ("TYPE_TAG_LIST") or of a phone topic ("TYPE_PHONE_TAG_LIST"). */
    public static void startBlockTagFeedListActivity(Context context, String tag, String type) {
        context.startActivity(new Intent(context, com.braritro.market.view.feed.BlockTagFeedListActivity.class)
                .putExtra(com.braritro.market.view.feed.BlockTagFeedListActivity.EXTRA_TAG, tag)
                .putExtra(com.braritro.market.view.feed.BlockTagFeedListActivity.EXTRA_TYPE, type));
    }

    /** Writes a comment on a feed or an album (by its feed id), to its author. */
    public static void startFeedCommentActivity(android.app.Activity activity, String feedId, String userName) {
        replyFeed(activity, feedId, userName);
    }

    /** Shares an album's title and address as text. */
    public static void shareText(Context context, com.braritro.market.model.Album album) {
        shareText(context, album.getTitle(), album.getTitle() + " " + com.braritro.market.util.UriUtils.WEB_HOST + "/album/" + album.getAlbumId());
    }

    /** A subscription channel's page, by its address. */
    public static void openDyhPage(Context context, com.braritro.market.model.DyhModel dyh) {
        ActionManagerCompat.openUrl(context, dyh.getUrl() != null ? dyh.getUrl() : "/dyh/" + dyh.getId());
    }

    /** Writes a reply to a feed, to its author. */
    public static void replyFeed(android.app.Activity activity, String feedId, String userName) {
        activity.startActivity(new Intent(activity, com.braritro.market.view.feed.ReplyActivity.class)
                .putExtra(com.braritro.market.view.feed.ReplyActivity.EXTRA_ID, feedId)
                .putExtra(com.braritro.market.view.feed.ReplyActivity.EXTRA_TYPE, "feed")
                .putExtra(com.braritro.market.view.feed.ReplyActivity.EXTRA_USER_NAME, userName));
    }

    /** The followers of a product: a list of the users (the config page #/product/fansList). */
    public static void startProductFansListActivity(Context context, String productId) {
        SimpleActivity.builder(context).fragmentClass(com.braritro.market.view.main.DataListFragment.class)
                .putString(com.braritro.market.view.main.DataListFragment.KEY_URL, "#/product/fansList?id=" + productId)
                .title("关注的人").start();
    }

    /** The pictures (index 0) or videos (1) of a product, under the title. */
    public static void startProductMediaTabActivity(Context context, String productId, String title, boolean selected, int index) {
        SimpleActivity.builder(context).fragmentClass(com.braritro.market.view.main.DataListFragment.class)
                .putString(com.braritro.market.view.main.DataListFragment.KEY_URL,
                        "#/product/mediaList?id=" + productId + "&type=" + (index == 1 ? "video" : "image"))
                .title(title).start();
    }

    /** The reply composer of a feed (an album's feed), under the names the v2 album page uses. */
    public static void openFeedReply(android.app.Activity activity, String feedId, String userName) {
        startFeedReplyActivity(activity, feedId, userName);
    }

    public static void openLogin(Context context) {
        startLoginActivity(context);
    }

    public static void openUserSpace(android.view.View view, String uid, String userAvatar) {
        startUserSpaceActivity(view, uid, userAvatar);
    }

    /** An app's page at its source (an album app that the market doesn't offer): its address in the web view. */
    public static void openSourceUrl(Context context, String url, String sourceName, String packageName) {
        startWebViewActivity(context, url, sourceName);
    }

    public static void startFeedReplyActivity(android.app.Activity activity, String feedId, String userName) {
        replyFeed(activity, feedId, userName);
    }

    /** Writes a reply to a reply, to its author. */
    public static void startReplyActivity(android.app.Activity activity, String replyId, String userName) {
        activity.startActivity(new Intent(activity, com.braritro.market.view.feed.ReplyActivity.class)
                .putExtra(com.braritro.market.view.feed.ReplyActivity.EXTRA_ID, replyId)
                .putExtra(com.braritro.market.view.feed.ReplyActivity.EXTRA_TYPE, "reply")
                .putExtra(com.braritro.market.view.feed.ReplyActivity.EXTRA_USER_NAME, userName));
    }

    /** The composer of one post (SubmitFeedV8Activity), written from this part with these settings. */
    public static void startSubmitFeedActivity(Context context, com.braritro.market.model.FeedUIConfig uiConfig,
                                               com.braritro.market.model.FeedMultiPart multiPart) {
        context.startActivity(com.braritro.market.view.feedv8.SubmitFeedV8Activity.createIntent(context, uiConfig, multiPart));
    }

    /** The teenager mode's page: turned on and off with its password (view.teenager.TeenagerModeFragment). */
    public static void startTeenModeActivity(Context context) {
        SimpleActivity.builder(context).fragmentClass(com.braritro.market.view.teenager.TeenagerModeFragment.class)
                .title("青少年模式").start();
    }

    /** The profile editor, under the settings' name for it. */
    public static void startProfileSettingsActivity(Context context, String title) {
        startUserProfileActivity(context, title);
    }

    /** A page of the account site (binding the account) in the web view. */
    public static void startAccountWebPage(Context context, String url, String title, boolean withTitle) {
        startWebViewTitleActivity(context, url, title, withTitle);
    }

    public static void startWebPage(Context context, String url, String title) {
        startWebViewTitleActivity(context, url, title, true);
    }

    /** The market's settings (CommonActivity's SettingsFragment): cache clearing, download folder, image loading. */
    private static void startMarketSettings(Context context) {
        startActivity(context, new Intent(context, com.braritro.market.CommonActivity.class).putExtra("openType", "open_settings"));
    }

    public static void startCacheCleanActivity(Context context) {
        startMarketSettings(context);
    }

    public static void startDownloadSettingsActivity(Context context) {
        startMarketSettings(context);
    }

    public static void startImageSettingsActivity(Context context) {
        startMarketSettings(context);
    }

    /** The display settings: night theme and language (view.settings.SettingsActivity). */
    public static void startDisplaySettingsActivity(Context context) {
        startV8SettingsActivity(context);
    }

    public static void startPrivacySettingsActivity(Context context) {
        startUserPrivacySettingFragment(context);
    }

    /** The reminders of subscribed messages, by their URL. */
    public static void startSubscriptionReminderActivity(Context context) {
        ActionManagerCompat.openUrl(context, "/settings/notification");
    }

    /** The lab's trial features, by their URL. */
    public static void startLabActivity(Context context) {
        ActionManagerCompat.openUrl(context, "/settings/lab");
    }
}
