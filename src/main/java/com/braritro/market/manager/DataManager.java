package com.braritro.market.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import androidx.core.content.FileProvider;
import com.blankj.utilcode.util.ShellUtils;
import com.braritro.market.AppHolder;
import com.braritro.market.util.RxUtils;
import com.braritro.market.event.InstallEvent;
import com.braritro.market.event.UninstallEvent;
import com.braritro.market.model.DownloadState;
import com.braritro.market.model.Extra;
import com.braritro.market.model.InstallState;
import com.braritro.market.model.UninstallState;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.UriUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import event.DownloadStateEvent;

import android.content.SharedPreferences;
import android.util.Pair;

import com.braritro.market.local.LocalDatabase;
import com.braritro.market.local.LoginSession;
import com.braritro.market.model.AppForum;
import com.braritro.market.model.ServiceApp;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedDraft;
import com.braritro.market.model.FeedReply;
import com.braritro.market.model.MobileApp;
import com.braritro.market.model.ImageUploadOption;
import com.braritro.market.model.LikeResult;
import com.braritro.market.model.Message;
import com.braritro.market.model.NotifyCount;
import com.braritro.market.model.ShareFeedInfo;
import com.braritro.market.model.Topic;
import com.braritro.market.model.UserProfile;
import com.braritro.market.network.Result;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * The API calls of the second generation's screens: they answer the whole Result, which the
 * callers check (RxUtils.checkResult). Same server, client and login session as ApiManager.
 */
public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    private DataManager() {
    }

    public static DataManager getInstance() {
        return INSTANCE;
    }

    private api.ApiService service() {
        return ApiManager.getInstance().getService();
    }

    /** The client's settings (its User-Agent...). */
    public AccountManager getDataConfig() {
        return AccountManager.getInstance();
    }

    public LoginSession getLoginSession() {
        return AccountManager.getInstance().getLoginSession();
    }

    public String getUid() {
        return getLoginSession().getUid();
    }

    public boolean isLogin() {
        return getLoginSession().isLogin();
    }

    public SharedPreferences getPreferences() {
        return AccountManager.getInstance().getPreferences();
    }

    public SharedPreferences.Editor getPreferencesEditor() {
        return getPreferences().edit();
    }

    public String getPreferencesString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public int getPreferencesInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public long getPreferencesLong(String key, long defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }

    public void registerPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        ApiManager.getInstance().registerPreferenceListener(listener);
    }

    public void unregisterPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        ApiManager.getInstance().unregisterPreferenceListener(listener);
    }

    /** The app's tables on the device (search histories). */
    public LocalDatabase getDataBase() {
        return AccountManager.getDatabaseHelper();
    }

    public LoginSession getUserSession() {
        return getLoginSession();
    }

    /** An admin's moderation command on a user (view.user.UserPermissionDialog). */
    public Observable<Result<String>> executeUserBlock(String uid, String action, String flag) {
        return service().executeUserBlock(uid, action, flag);
    }

    public Observable<Result<String>> deleteAvatar(String uid, int lock) {
        return service().deleteAvatar(uid, lock);
    }

    public Observable<Result<UserProfile>> getUserProfile(String uid) {
        return service().getUserProfile(uid);
    }

    /** Uploads the pictures; answers for each the pair of its local path and its url on the server. */
    public Observable<Pair<String, String>> uploadImage(List<ImageUploadOption> options) {
        return ApiManager.getInstance().uploadImages(options);
    }

    /** The top block of the headline page: the entities of its config page. */
    public Observable<Result<List<Entity>>> getMainList() {
        return service().getDataList("/main/headline", null, 1, null, null);
    }

    /** The headline feeds, newest first. */
    public Observable<Result<List<Entity>>> getHeadlineList(int page, String firstItem, String lastItem) {
        return service().getMainIndex(page, firstItem, lastItem);
    }

    /** The device id that an anti-fraud token stands for. */
    public Observable<Result<String>> getDeviceIdByToken(String token) {
        return service().getDeviceIdByToken(token);
    }

    public Observable<Result<Integer>> getNewHeadlineCount(String firstItem) {
        return service().getNewFeedCount(firstItem);
    }

    public Observable<Result<List<Entity>>> getHotFeedList(int page, String firstItem, String lastItem) {
        return service().getHotFeedList(page, firstItem, lastItem);
    }

    public Observable<Result<List<Entity>>> getFeedListByType(String feedType, int page, String firstItem, String lastItem) {
        return service().getFeedListByType(feedType, page, firstItem, lastItem);
    }

    /** The feeds of the users that the logged-in user follows. */
    public Observable<Result<List<Entity>>> getCircleFeedList(int page, String firstItem, String lastItem) {
        return service().getCircleFeedList(page, firstItem, lastItem);
    }

    public Observable<Result<List<Entity>>> getMixFeedList(int page, String firstItem, String lastItem) {
        return service().getMainIndex(page, firstItem, lastItem);
    }

    public Observable<Result<List<FeedReply>>> getHotFeedReplyList(String feedId, int page, String firstItem, String lastItem) {
        return service().getHotFeedReplyList(feedId, page, firstItem, lastItem);
    }

    public Observable<Result<Topic>> getTopicDetail(String tag) {
        return service().getTopicDetail(tag);
    }

    public Observable<Result<List<Entity>>> getTagFeedList(String tag, int page, String firstItem, String lastItem, String listType) {
        return service().getTagFeedList(tag, page, firstItem, lastItem, listType);
    }

    public Observable<Result<List<Entity>>> getTagFeedList(String tag, int page, String firstItem, String lastItem) {
        return getTagFeedList(tag, page, firstItem, lastItem, null);
    }

    /** Deletes a feed of the logged-in user. */
    public Observable<Result<String>> deleteFeed(String id) {
        return service().deleteFeed(id);
    }

    /** Deletes a reply of the logged-in user. */
    public Observable<Result<String>> deleteReply(String id) {
        return service().deleteReply(id);
    }

    /** The subscription channels of the user ("mine") or found by a keyword ("search"). */
    public Observable<Result<List<Entity>>> getDyhList(String type, String keyword, int page, String firstItem, String lastItem) {
        return service().getDyhList(type, keyword, page, firstItem, lastItem);
    }

    /** The words, nodes and users that the logged-in user blocked. */
    public Observable<Result<List<com.braritro.market.view.block.BlockItem>>> getBlockList() {
        return service().getBlockList();
    }

    /** Adds a feed, album or picture to the user's favorites. */
    public Observable<Result<String>> favorite(String targetId, String type) {
        return service().favorite(targetId, type);
    }

    /** Reports a feed, reply, album or user to the moderators. */
    public Observable<Result<String>> report(String type, String id) {
        return service().report(type, id);
    }

    /** Recommends a picture feed as a splash picture (admins only). */
    public Observable<Result<String>> recommendSplash(String id) {
        return service().recommendSplash(id);
    }

    /** The picture feeds of a tag (all when it is empty) by type: recommend, hot, newest, splash, 2k. */
    public Observable<Result<List<Entity>>> getPictureTagList(String tag, String type, int page, String firstItem, String lastItem) {
        return service().getPictureTagList(tag, type, page, firstItem, lastItem);
    }

    /** A page of the replies of a feed. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Observable<Result<List<FeedReply>>> getFeedReplies(String id, String listType, int page, String firstItem, String lastItem) {
        return service().getFeedReplyList(id, listType, "feed", page, firstItem, lastItem, 0, 0).map(result -> (Result) result);
    }

    /** A page of the folded replies of a feed. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Observable<Result<List<FeedReply>>> getFeedReplyBolckList(String id, int page, String firstItem, String lastItem) {
        return service().getFeedReplyList(id, "", "feed", page, firstItem, lastItem, 1, 0).map(result -> (Result) result);
    }

    /** A reply with the replies to it. */
    public Observable<Result<FeedReply>> getFeedReplyDetail(String id) {
        return service().getFeedReplyDetail(id);
    }

    /** The folded feeds of a topic (type "TYPE_TAG_LIST") or of a phone topic ("TYPE_PHONE_TAG_LIST"). */
    public Observable<Result<List<Entity>>> getBlockTagFeedList(String tag, String type, int page, String firstItem, String lastItem) {
        return service().getBlockTagFeedList(tag, type, page, firstItem, lastItem);
    }

    /** Posts a reply to a reply (in the same feed). */
    public Observable<Result<FeedReply>> postReplyToReply(String replyId, String message) {
        return service().createReplyToReply(replyId, message);
    }

    /** The topics, most followed first. */
    public Observable<Result<List<Topic>>> getTopicTagList(int page, String firstItem, String lastItem) {
        return service().getTopicTagList(page, firstItem, lastItem);
    }

    /** The newest feeds of all users. */
    public Observable<Result<List<Entity>>> getRecentFeedList(int page, String firstItem, String lastItem) {
        return service().getRecentFeedList(page, firstItem, lastItem);
    }

    /** The feeds posted from the phone model that the tag names. */
    public Observable<Result<List<Entity>>> getPhoneTopicDetail(String tag, int page, String firstItem, String lastItem, String listType) {
        return service().getPhoneTopicDetail(tag, page, firstItem, lastItem, listType);
    }

    public Observable<Result<Integer>> followTag(String tag) {
        return service().followTag(tag);
    }

    public Observable<Result<Integer>> unFollowTag(String tag) {
        return service().unfollowTag(tag);
    }

    public Observable<Result<Feed>> getFeedDetail(String id) {
        return service().getFeedDetail(id);
    }

    public Observable<Result<List<Entity>>> getFeedReplyList(String id, String listType, int page, String firstItem, String lastItem) {
        return service().getFeedReplyList(id, listType, "feed", page, firstItem, lastItem, 0, 0);
    }

    /** Posts a feed with its text and the urls of its uploaded pictures, joined by commas. */
    public Observable<Result<Feed>> postNewFeed(String message, String pic) {
        return service().createFeed("feed", message, pic, null, null, null, null, null);
    }

    public Observable<Result<Feed>> postNewPicture(String message, String pic) {
        return service().createFeed("picture", message, pic, null, null, null, null, null);
    }

    /** Forwards the feed sourceId; alsoReply posts the message as a reply to it too. */
    public Observable<Result<Feed>> postForwardFeed(String message, String sourceId, boolean alsoReply) {
        return service().createFeed(alsoReply ? "forwardAndReply" : "forward", message, null, null, sourceId, null, null, null);
    }

    /** A comment on the app apkId. */
    public Observable<Result<Feed>> postApkComment(String apkId, String message, String pic) {
        return service().createFeed("comment", message, pic, apkId, null, null, null, null);
    }

    /** A post in the forum of the app id. */
    public Observable<Result<Feed>> postAppForumComment(String id, String message, String pic) {
        return service().createFeed("apkForum", message, pic, id, null, null, null, null);
    }

    /** A discovery: an app found on the web (its page's title, url and logo) with the message. */
    public Observable<Result<Integer>> newDiscovery(ShareFeedInfo info, String message, String pic) {
        return service().createFeed("discovery", message, pic, null, null, info.getTitle(), info.getUrl(), info.getLogo())
                .map(DataManager::feedIdResult);
    }

    /** The result of a post as the id of the new feed. */
    private static Result<Integer> feedIdResult(Result<Feed> result) {
        Feed feed = result.getData();
        return new Result<>(result.getStatus(), result.getMessage(), result.getForwardUrl(),
                feed == null ? null : Integer.valueOf(feed.getId()));
    }

    /** A discovery of an installed app: its name and package, its icon uploaded as the logo. */
    public Observable<Result<Integer>> newDiscovery(MobileApp app, String message, File logo, String pic) {
        return ApiManager.getInstance().uploadImage(logo.getPath(), "discovery")
                .flatMap(url -> service().createFeed("discovery", message, pic, null, null, app.getAppName(),
                        "market://details?id=" + app.getPackageName(), url))
                .map(DataManager::feedIdResult);
    }

    /** Uploads a logo picture; answers its url on the server. */
    public Observable<Result<String>> uploadLogoImage(File file) {
        return ApiManager.getInstance().uploadImage(file.getPath(), "discovery")
                .map(url -> new Result<>(0, null, null, url));
    }

    /** The title, logo and pictures of a shared link (or of an installed app's store page). */
    public Observable<Result<ShareFeedInfo>> loadShareUrl(String text, String url, String packageName) {
        return service().loadShareUrl(text, url, packageName);
    }

    /** The installed app of the package, or null. */
    public MobileApp getMobileApp(String packageName) {
        return AccountManager.getInstance().getMobileApp(packageName);
    }

    /**
     * The installed apps that have a newer version in the market, from what the device holds (no
     * request is made).
     */
    public List<MobileApp> getMobileAppUpgradeListFast(boolean includeIgnored) {
        List<MobileApp> list = new ArrayList<>();
        android.content.SharedPreferences marked = upgradePreferences();
        for (MobileApp app : AccountManager.getInstance().getMobileAppList()) {
            if (app.getUpgradeInfo() != null && (includeIgnored
                    || marked.getInt(app.getPackageName(), -1) != app.getUpgradeInfo().getVersionCode())) {
                list.add(app);
            }
        }
        return list;
    }

    /** Marks upgrades (package, version code) as ignored (state 1) or not: the list without ignored ones leaves them out. */
    public void markUpgradeVersions(List<android.util.Pair<String, Integer>> versions, int state) {
        android.content.SharedPreferences.Editor editor = upgradePreferences().edit();
        for (android.util.Pair<String, Integer> version : versions) {
            if (state == 1) editor.putInt(version.first, version.second);
            else editor.remove(version.first);
        }
        editor.apply();
    }

    private android.content.SharedPreferences upgradePreferences() {
        return AppHolder.getApplication().getSharedPreferences("upgrade_marks", android.content.Context.MODE_PRIVATE);
    }

    /** The stored draft of the same kind and target as this one, or null. */
    public FeedDraft getDraftLike(FeedDraft draft) {
        String json = draftPreferences().getString(draftKey(draft), null);
        return json == null ? null : ApiManager.getInstance().getGson().fromJson(json, FeedDraft.class);
    }

    /** Keeps the draft (one per kind and target) until it is posted. */
    public void addFeedDraft(FeedDraft draft) {
        draftPreferences().edit().putString(draftKey(draft), ApiManager.getInstance().getGson().toJson(draft)).apply();
    }

    public void removeDraft(FeedDraft draft) {
        draftPreferences().edit().remove(draftKey(draft)).apply();
    }

    private static String draftKey(FeedDraft draft) {
        return draft.getType() + ":" + draft.getExtraId();
    }

    private static SharedPreferences draftPreferences() {
        return AppHolder.getApplication().getSharedPreferences("feed_drafts", Context.MODE_PRIVATE);
    }

    /** Shares a link: its title, url and logo go with the message. */
    public Observable<Result<Feed>> newShareFeed(ShareFeedInfo info, String message, String pic) {
        return service().createFeed("url", message, pic, null, null, info.getTitle(), info.getUrl(), info.getLogo());
    }

    public Observable<Result<List<Entity>>> getUserLikeList(String uid, int page, String firstItem, String lastItem) {
        return service().getUserLikeList(uid, page, firstItem, lastItem);
    }

    /** The picture feeds of a user. */
    public Observable<Result<List<Entity>>> getUserPictureList(String uid, int page, String firstItem, String lastItem) {
        return service().getUserFeedList(uid, "picture", page, firstItem, lastItem);
    }

    /** The topics that the logged-in user follows. */
    public Observable<Result<List<Topic>>> getUserFollowerTopicList(int page, String firstItem, String lastItem) {
        return service().getUserFollowTopicList(page, firstItem, lastItem);
    }

    public Observable<Result<FeedReply>> postReply(String feedId, String message, String pic) {
        return service().createReply(feedId, message, pic);
    }

    public Observable<Result<LikeResult>> likeFeed(String feedId) {
        return service().likeFeed(feedId);
    }

    public Observable<Result<LikeResult>> unlikeFeed(String feedId) {
        return service().unlikeFeed(feedId);
    }

    /** Votes a product list down (voteType 2) or takes the vote back (0). */
    public Observable<Result<String>> voteProductAlbum(String id, int voteType) {
        return service().voteProductAlbum(id, voteType);
    }

    /** The feeds of a type ("feed", "discovery", "comment"...) that a user posted. */
    public Observable<Result<List<Entity>>> getUserFeedList(String uid, String feedType, int page, String firstItem, String lastItem) {
        return service().getUserFeedList(uid, feedType, page, firstItem, lastItem);
    }

    /** The apps that a user follows. */
    public Observable<Result<List<Entity>>> getUserApkFollowList(String uid, int page, String firstItem, String lastItem) {
        return service().getUserApkFollowList(uid, page, firstItem, lastItem);
    }

    /** The apps that a developer made. */
    public Observable<Result<List<Entity>>> getDeveloperAppList(String uid, int page, String firstItem, String lastItem) {
        return service().getDeveloperAppList(uid, page, firstItem, lastItem);
    }

    /** The albums that a user made. */
    public Observable<Result<List<Entity>>> getUserAlbumList(String uid, int page, String firstItem, String lastItem) {
        return service().getUserAlbumList(uid, page, firstItem, lastItem);
    }

    /** The replies that a user wrote. */
    public Observable<Result<List<Entity>>> getUserReplyList(String uid, int page, String firstItem, String lastItem) {
        return service().getUserReplyList(uid, page, firstItem, lastItem);
    }

    /** The keywords that users search most, joined by "|". */
    public Observable<Result<String>> getHotSearchKeywords() {
        return service().getHotSearchKeywords();
    }

    /** The feeds of a type ("all" for every type) whose text holds the keyword. */
    public Observable<Result<List<Entity>>> searchWithFeedType(String feedType, String keyword, int page, String firstItem, String lastItem) {
        return service().searchWithFeedType(feedType, keyword, page, firstItem, lastItem);
    }

    /** The feeds whose replies mention the user. */
    public Observable<Result<List<Entity>>> getNotificationAtCommentMeList(int page, String firstItem, String lastItem) {
        return service().getNotificationAtCommentMeList(page, firstItem, lastItem);
    }

    /** The conversations of the logged-in user, each as its latest message. */
    public Observable<Result<List<Message>>> getMessageList(int page, String firstItem, String lastItem) {
        return service().getMessageList(page, firstItem, lastItem);
    }

    /** The messages of the conversation ukey (the two uids, the smaller first, joined by "_"). */
    public Observable<Result<List<Message>>> getChatList(String ukey, int page, String firstItem, String lastItem) {
        return service().getChatList(ukey, page, firstItem, lastItem);
    }

    public Observable<Result<Message>> sendMessage(String uid, String message) {
        return service().sendMessage(uid, message);
    }

    /** The whole text of a long message. */
    public Observable<Result<Message>> receiveLongMessage(String id) {
        return service().getMessage(id);
    }

    /** Asks for the unread counts of a logged-in user; AppNotification takes them over. */
    public void checkNotificationCount() {
        if (!isLogin()) return;
        service().checkNotificationCount()
                .map(RxUtils.<NotifyCount>checkResultToData())
                .compose(RxUtils.<NotifyCount>applyIOSchedulers())
                .subscribe(count -> AppHolder.getAppNotification().updateCount(count), error -> { });
    }

    public Observable<Result<NotifyCount>> markConversationRead(String ukey) {
        return service().markConversationRead(ukey);
    }

    public Observable<Result<List<Entity>>> getDiscoveryList(int page, String firstItem, String lastItem) {
        return service().getDiscoveryList(page, firstItem, lastItem);
    }

    public Observable<Result<List<Entity>>> getMainAlbumList(int page, String firstItem, String lastItem) {
        return service().getMainAlbumList(page, firstItem, lastItem);
    }

    public Observable<Result<List<Entity>>> getAppCategoryList(String apkType) {
        return service().getAppCategoryList(apkType);
    }

    public Observable<Result<List<Entity>>> getAppRankList(int page) {
        return service().getAppRankList(page);
    }

    public Observable<Result<List<Entity>>> getAppForumList(int page) {
        return service().getAppForumList(page);
    }

    /** The apps ("1"), games ("2") or both ("0") of the market. */
    public Observable<Result<List<Entity>>> getAppList(String apkType, int page, String firstItem, String lastItem) {
        return service().getAppList(apkType, page, firstItem, lastItem);
    }

    public Observable<Result<List<Feed>>> getAppCommentList(String apkId, String listType, int page, String firstItem,
                                                            String lastItem, int blockStatus, int fromAuthor) {
        return service().getAppCommentList(apkId, "comment", listType, page, firstItem, lastItem, blockStatus, fromAuthor);
    }

    public Observable<Result<List<Feed>>> getAppForumCommentList(String apkId, String listType, int page, String firstItem,
                                                                 String lastItem, int blockStatus) {
        return service().getAppCommentList(apkId, "apkForum", listType, page, firstItem, lastItem, blockStatus, 0);
    }

    /** The comments on apps, newest first. */
    public Observable<Result<List<Entity>>> getApkFeedList(int page, String firstItem, String lastItem) {
        return service().getFeedListByType("comment", page, firstItem, lastItem);
    }

    /** An app of the market for its page, by its id or else its package name. */
    public Observable<Result<ServiceApp>> getServiceApp(String apkId, String packageName) {
        return service().getServiceApp(apkId, packageName);
    }

    /** The installed app of a package, from the list already read (no new scan), or null. */
    public MobileApp getMobileAppExistFast(String packageName) {
        return getMobileApp(packageName);
    }

    /** An app's forum page by its package; installed says whether the app is on the device (1). */
    public Observable<Result<AppForum>> getAppForumDetail(String packageName, int installed, String lastItem) {
        return service().getAppForum(packageName, installed, lastItem);
    }

    public Observable<Result<Map<String, String>>> followAppForum(String id) {
        return service().followApp(id);
    }

    public Observable<Result<Map<String, String>>> unfollowAppForum(String id) {
        return service().unfollowApp(id);
    }

    /** The logged-in user's favorites of a type ("feed", "picture", "album"...). */
    public Observable<Result<List<Entity>>> getFavoriteList(String type, int page, String firstItem, String lastItem) {
        return service().getFavoriteList(type, page, firstItem, lastItem);
    }

    public Observable<Result<Integer>> unFavorite(String targetId, String type) {
        return service().unFavorite(targetId, type);
    }

    public Observable<Result<Integer>> followUser(String uid) {
        return service().followUser(uid);
    }

    public Observable<Result<Integer>> unfollowUser(String uid) {
        return service().unfollowUser(uid);
    }

    // Installs and uninstalls that PackageServiceV7 runs: their states by key, oldest first. Each
    // change of a state is posted as an InstallEvent or UninstallEvent.
    private final Map<String, InstallState> installStates = new LinkedHashMap<>();
    private final Map<String, UninstallState> uninstallStates = new LinkedHashMap<>();
    private final List<DownloadState> downloadStates = new ArrayList<>();

    public synchronized List<InstallState> getInstallStateList() {
        return new ArrayList<>(installStates.values());
    }

    public synchronized List<DownloadState> getDownloadStateList() {
        return new ArrayList<>(downloadStates);
    }

    /** A download starts or moves: its state takes the place of its key's last one and is posted as a DownloadStateEvent. */
    public void deliverDownload(DownloadState state) {
        synchronized (this) {
            for (int i = downloadStates.size() - 1; i >= 0; i--) {
                if (downloadStates.get(i).getKey().equals(state.getKey())) downloadStates.remove(i);
            }
            downloadStates.add(state);
        }
        EventBus.getDefault().post(new DownloadStateEvent(state));
    }

    /** DownloadService's download of the package moved: the package's download states follow it. */
    public void deliverDownload(String packageName, String filePath, long currentLength, long totalLength) {
        for (DownloadState s : getDownloadStateList()) {
            if (s.getExtra() != null && packageName.equals(s.getExtra().getString("PACKAGE_NAME"))) {
                deliverDownload(new DownloadState(s.getKey(), s.getUrl(), filePath, StringUtils.toMd5(filePath),
                        new File(filePath).getName(), s.getExtra(), currentLength, totalLength));
            }
        }
    }

    public synchronized UninstallState getUninstallState(String key) {
        return uninstallStates.get(key);
    }

    private synchronized InstallState installState(String filePath) {
        String key = StringUtils.toMd5(filePath);
        InstallState state = installStates.get(key);
        if (state == null) installStates.put(key, state = new InstallState(key, filePath));
        return state;
    }

    private void post(InstallState state, int value) {
        state.setState(value);
        EventBus.getDefault().post(new InstallEvent(state));
    }

    /** The install of the file is queued. */
    public void deliverInstallWait(String filePath) {
        post(installState(filePath), InstallState.STATE_WAIT);
    }

    /**
     * Installs the APK: silently through the root shell when asked and possible, else through the
     * system installer. With useSignatures, an APK signed otherwise than the installed package
     * fails, as the system would refuse it.
     */
    public void install(Context context, String from, String filePath, boolean installSilent, boolean useSignatures, Extra extra) {
        InstallState state = installState(filePath);
        state.setFrom(from);
        state.setExtra(extra);
        File file = new File(UriUtils.trimScheme(filePath));
        if (useSignatures && !signaturesMatch(context, file)) {
            post(state, InstallState.STATE_FAILURE);
            return;
        }
        post(state, InstallState.STATE_INSTALLING);
        if (installSilent && ShellUtils.execCmd("pm install -r \"" + file.getAbsolutePath() + "\"", true).result == 0) {
            post(state, InstallState.STATE_SUCCESS);
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    @SuppressWarnings("deprecation")
    private static boolean signaturesMatch(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null) return true;
        try {
            PackageInfo installed = pm.getPackageInfo(archive.packageName, PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /** The uninstall of the package is queued. */
    public void deliverUninstallWait(String packageName, String title) {
        UninstallState state = new UninstallState(StringUtils.toMd5(packageName), packageName, title);
        synchronized (this) {
            uninstallStates.put(state.getKey(), state);
        }
        EventBus.getDefault().post(new UninstallEvent(state.getKey()));
    }

    /**
     * Uninstalls the package (after deliverUninstallWait): silently through the root shell when
     * asked and possible, else through the system.
     */
    public void uninstall(Context context, String packageName, String title, boolean installSilent) {
        UninstallState state = getUninstallState(StringUtils.toMd5(packageName));
        state.setState(UninstallState.STATE_UNINSTALLING);
        EventBus.getDefault().post(new UninstallEvent(state.getKey()));
        if (installSilent && ShellUtils.execCmd("pm uninstall " + packageName, true).result == 0) return;
        context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public Observable<Result<String>> createAlbum(String title, String description) {
        return service().createAlbum(title, description);
    }

    public Observable<Result<String>> editAlbum(String albumId, String title, String description) {
        return service().editAlbum(albumId, title, description);
    }

    /** Adds a picked app to its album; the data is 1 when it was added. The logo is the app's own. */
    public Observable<Result<Integer>> addApkToAlbum(com.braritro.market.model.AlbumItem item, File logo) {
        return service().addAlbumItem(item.getAlbumId(), item.getPackageName(), item.getTitle(), null, item.getNote(),
                item.getDisplayOrder() > 0 ? item.getDisplayOrder() : -1, null)
                .map(r -> new Result<>(r.getStatus(), r.getMessage(), r.getForwardUrl(), r.isSuccess() ? 1 : 0));
    }

    public Observable<Result<String>> editApkDisplayOrder(String albumId, String displayOrder) {
        return service().editApkDisplayOrder(albumId, displayOrder);
    }

    /** The apps installed on the device (no request is made). */
    public List<MobileApp> getMobileAppExistListFast() {
        return new ArrayList<>(AccountManager.getInstance().getMobileAppList());
    }

    public Observable<Result<com.braritro.market.model.Entity>> getTopicCompatProduct(String tag) {
        return service().getTopicCompatProduct(tag);
    }

    public Observable<Result<com.braritro.market.model.Product>> getProductDetail(String productId) {
        return service().getProductDetail(productId);
    }

    public Observable<Result<com.braritro.market.model.Album>> getAlbumDetail(String albumId) {
        return service().getAlbumDetail(albumId);
    }

    public Observable<Result<Integer>> followAlbum(String albumId, boolean follow) {
        return follow ? service().followAlbum(albumId) : service().unfollowAlbum(albumId);
    }

    public Observable<Result<String>> recommendAlbum(String albumId, int recommend) {
        return service().recommendAlbum(albumId, recommend);
    }

    public Observable<Result<Integer>> editAlbumItem(String albumId, String packageName, String title, String url,
                                                     String note, int displayOrder, String logoUrl) {
        return service().editAlbumItem(albumId, packageName, title, url, note, displayOrder, logoUrl);
    }

    public Observable<Result<String>> deleteAlbumItem(String albumId, String packageName) {
        return service().deleteAlbumItem(albumId, packageName);
    }

    public Observable<Result<Integer>> followProduct(String id, boolean follow) {
        return service().followProduct(id, follow ? 1 : 0);
    }

    public Observable<Result<Integer>> wishProduct(String id, boolean wish) {
        return service().wishProduct(id, wish ? 1 : 0);
    }

    public Observable<Result<com.braritro.market.model.Product>> likeProduct(String id, int likeState) {
        return service().likeProduct(id, likeState);
    }

    /** A page of a node's ratings (targetType 7 product, 3 topic) with the filters of its rating page. */
    public Observable<Result<List<Entity>>> getNodeRatingList(String id, String targetType, String star, int owner,
                                                             String commentType, int ratingType, int page) {
        return service().getNodeRatingList(id, targetType, star, owner, commentType, ratingType, page);
    }

    public Observable<Result<String>> deleteAlbum(String albumId) {
        return service().deleteAlbum(albumId);
    }

    public Observable<Result<String>> addAlbumItem(String albumId, String packageName, String title, String url,
                                                   String note, int displayOrder, String logoUrl) {
        return service().addAlbumItem(albumId, packageName, title, url, note, displayOrder, logoUrl);
    }
}
