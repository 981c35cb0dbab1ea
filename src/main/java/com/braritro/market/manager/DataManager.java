package com.braritro.market.manager;

import com.braritro.market.local.LoginSession;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;
import com.braritro.market.model.LikeResult;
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
