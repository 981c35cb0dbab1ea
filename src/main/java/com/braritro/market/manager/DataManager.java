package com.braritro.market.manager;

import android.content.SharedPreferences;
import android.util.Pair;

import com.braritro.market.local.LoginSession;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;
import com.braritro.market.model.ImageUploadOption;
import com.braritro.market.model.LikeResult;
import com.braritro.market.model.UserProfile;
import com.braritro.market.network.Result;

import java.util.List;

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

    public LoginSession getUserSession() {
        return getLoginSession();
    }

    public Observable<Result<UserProfile>> getUserProfile(String uid) {
        return service().getUserProfile(uid);
    }

    /** Uploads the pictures; answers for each the pair of its local path and its url on the server. */
    public Observable<Pair<String, String>> uploadImage(List<ImageUploadOption> options) {
        return ApiManager.getInstance().uploadImages(options);
    }

    public Observable<Result<List<Entity>>> getHotFeedList(int page, String firstItem, String lastItem) {
        return service().getHotFeedList(page, firstItem, lastItem);
    }

    public Observable<Result<Feed>> getFeedDetail(String id) {
        return service().getFeedDetail(id);
    }

    public Observable<Result<List<Entity>>> getFeedReplyList(String id, String listType, int page, String firstItem, String lastItem) {
        return service().getFeedReplyList(id, listType, "feed", page, firstItem, lastItem, 0, 0);
    }

    /** Posts a feed with its text and the urls of its uploaded pictures, joined by commas. */
    public Observable<Result<Feed>> postNewFeed(String message, String pic) {
        return service().createFeed("feed", message, pic);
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

    public Observable<Result<Integer>> followUser(String uid) {
        return service().followUser(uid);
    }

    public Observable<Result<Integer>> unfollowUser(String uid) {
        return service().unfollowUser(uid);
    }
}
