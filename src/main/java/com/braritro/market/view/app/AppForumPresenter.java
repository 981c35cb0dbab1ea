/*
 * Loads an app's forum detail and its paged comments, follows or unfollows the forum, and searches
 * for an alternate download market, passing each outcome to the view. Each kind of request has its
 * own Subscription, which is cancelled before a new request of that kind starts, so at most one of
 * each runs. Every loading flag is cleared both in the callbacks and on unsubscribe. The forum,
 * comments, end-of-list flag and page number are saved to and restored from a Bundle. After the
 * forum loads, findTargetMarket probes market pages in the background and keeps the first one that
 * answers with a usable page.
 */
package com.braritro.market.view.app;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.braritro.market.app.EmptySubscriber;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.AppForum;
import com.braritro.market.model.Feed;
import com.braritro.market.network.HttpClientFactory;
import com.braritro.market.network.Result;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.util.LogUtils;
import com.braritro.market.util.RxUtils;
import com.braritro.market.widget.MultiMarketDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func1;

public class AppForumPresenter implements AppForumContract.Presenter {

    private static final String KEY_APP_FORUM = "APP_FORUM";
    private static final String KEY_COMMENT_LIST = "COMMENT_LIST";
    private static final String KEY_NO_MORE_COMMENT = "NO_MORE_COMMENT";
    private static final String KEY_PAGE = "PAGE";

    private final AppForumContract.View view;

    private AppForum appForum;
    /**
     * Holds comment pages in load order; the ids of its first and last entries are sent as cursors
     * with the next page request.
     */
    private ArrayList<Feed> commentList = new ArrayList<>();

    private Subscription loadAppSub;
    private Subscription loadCommentSub;
    private Subscription followAppSub;
    private Subscription targetMarketSub;

    /**
     * Next page to request. It starts at 1 and advances only when a page returns items.
     */
    private AtomicInteger pageCounter = new AtomicInteger(1);

    private boolean isLoadingApp = false;
    private boolean isLoadingComment = false;
    /**
     * Set when an empty page arrives; nothing in this class resets it.
     */
    private boolean noMoreComment = false;

    @SuppressWarnings("unused")
    private boolean isRating = false;

    private boolean isFollowAppRunning = false;

    /**
     * Stays null until findTargetMarket accepts a market, and is never set for forums that are
     * download apps.
     */
    private MultiMarketDialog.ItemModel targetMarket;

    public AppForumPresenter(AppForumContract.View view) {
        this.view = view;
    }

    @Override
    public void onInitPresenterState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            appForum = savedInstanceState.getParcelable(KEY_APP_FORUM);
            commentList = savedInstanceState.getParcelableArrayList(KEY_COMMENT_LIST);
            noMoreComment = savedInstanceState.getBoolean(KEY_NO_MORE_COMMENT, false);
            // Falls back to page 1 when the bundle has no saved page.
            pageCounter = new AtomicInteger(savedInstanceState.getInt(KEY_PAGE, 1));
        }
    }

    @Override
    public MultiMarketDialog.ItemModel getTargetMarket() {
        return targetMarket;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_APP_FORUM, appForum);
        outState.putParcelableArrayList(KEY_COMMENT_LIST, commentList);
        outState.putBoolean(KEY_NO_MORE_COMMENT, noMoreComment);
        outState.putInt(KEY_PAGE, pageCounter.get());
    }

    @Override
    public AppForum getAppForum() {
        return appForum;
    }

    @Override
    public List<Feed> getCommentList() {
        return commentList;
    }

    @Override
    public boolean isLoadingComment() {
        return isLoadingComment;
    }

    @Override
    public boolean isNoMoreComment() {
        return noMoreComment;
    }

    @Override
    public void loadAppForum(String packageName, int installed, String lastItem) {
        // Cancels the previous forum load and its market probe, so a late response cannot
        // overwrite the newer request.
        cancelLoad();
        isLoadingApp = true;

        loadAppSub = DataManager.getInstance()
                .getAppForumDetail(packageName, installed, lastItem)
                .compose(RxUtils.<Result<AppForum>>applyIOSchedulers())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        isLoadingApp = false;
                    }
                })
                .map(RxUtils.<AppForum>checkResult())
                .subscribe(new Subscriber<Result<AppForum>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoadingApp = false;
                        view.onAppForumLoaded(null, e);
                    }

                    @Override
                    public void onNext(Result<AppForum> result) {
                        isLoadingApp = false;
                        // Must be assigned before findTargetMarket, which reads appForum.
                        appForum = result.getData();
                        view.onAppForumLoaded(result, null);

                        findTargetMarket();
                    }
                });

    }

    @Override
    public void loadComment(String pkName, String orderBy) {
        cancelLoadComment();


        // Both cursors stay null when no comments are held, which is the first page. With comments
        // a, b, c held, firstItem is a's id and lastItem is c's id.
        String firstItem = null;
        String lastItem = null;
        if (!commentList.isEmpty()) {
            firstItem = commentList.get(0).getId();
            lastItem = commentList.get(commentList.size() - 1).getId();
        }

        isLoadingComment = true;
        loadCommentSub = DataManager.getInstance()
                .getAppForumCommentList(pkName, orderBy, pageCounter.get(), firstItem, lastItem, 0)
                .compose(RxUtils.<Result<List<Feed>>>applyIOSchedulers())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        isLoadingComment = false;
                    }
                })
                .map(RxUtils.<List<Feed>>checkResult())
                .subscribe(new Subscriber<Result<List<Feed>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoadingComment = false;
                        view.onCommentLoaded(null, e);
                    }

                    @Override
                    public void onNext(Result<List<Feed>> result) {
                        isLoadingComment = false;
                        // A null or empty page ends paging. Otherwise the items are appended and
                        // the page advances; for example, page 1 returning 20 items moves the
                        // counter to 2.
                        if (CollectionUtils.isEmpty(result.getData())) {
                            LogUtils.d("No more data");
                            noMoreComment = true;
                        } else {
                            commentList.addAll(result.getData());
                            pageCounter.incrementAndGet();
                        }

                        view.onCommentLoaded(result, null);
                    }
                });
    }

    @Override
    public void followAppForum(String topicId, final boolean oldValue, final boolean newValue) {
        // Only the latest follow or unfollow request stays subscribed.
        cancelFollowAppForum();
        Observable<Result<Map<String, String>>> observable;
        // newValue chooses the call: true follows and false unfollows. oldValue is only passed
        // back to the view.
        if (newValue) {
            observable = DataManager.getInstance().followAppForum(topicId);
        } else {
            observable = DataManager.getInstance().unfollowAppForum(topicId);
        }
        followAppSub = observable
                .compose(RxUtils.<Result<Map<String, String>>>applyIOSchedulers())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        isFollowAppRunning = true;
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        isFollowAppRunning = false;

                    }
                })
                .map(RxUtils.<Map<String, String>>checkResult())
                .subscribe(new Subscriber<Result<Map<String, String>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        isFollowAppRunning = false;
                        view.onFollowAppComplete(oldValue, newValue, null, e);
                    }

                    @Override
                    public void onNext(Result<Map<String, String>> mapResult) {
                        isFollowAppRunning = false;
                        view.onFollowAppComplete(oldValue, newValue, mapResult, null);
                    }
                });
    }

    @Override
    public boolean isLoadingAppForum() {
        return isLoadingApp;
    }

    @Override
    public void cancelLoadComment() {
        RxUtils.unsubscribe(loadCommentSub);
    }

    @Override
    public void cancelLoad() {
        // Also stops a market probe started by an earlier forum load.
        RxUtils.unsubscribe(loadAppSub);
        RxUtils.unsubscribe(targetMarketSub);
    }

    @Override
    public void cancelFollowAppForum() {
        RxUtils.unsubscribe(followAppSub);
    }

    /**
     * Runs only when the forum is not a download app. Candidates come from MultiMarketDialog for
     * the package, and one fixed store package is dropped. The remaining pages are fetched one at
     * a time, in order. take(1) ends the chain at the first page that passes, so later markets are
     * not requested.
     */
    private void findTargetMarket() {
        if (!appForum.isDownloadApp()) {
            targetMarketSub = Observable.from(MultiMarketDialog.createMarketModel(appForum.packageName()))
                    .filter(new Func1<MultiMarketDialog.ItemModel, Boolean>() {
                        @Override
                        public Boolean call(MultiMarketDialog.ItemModel itemModel) {
                            return !itemModel.packageName.equals("com.android.vending");
                        }
                    })
                    .filter(new Func1<MultiMarketDialog.ItemModel, Boolean>() {
                        @Override
                        public Boolean call(MultiMarketDialog.ItemModel itemModel) {
                            // A blocking request inside the filter, so it runs on whichever thread
                            // the chain is subscribed on.
                            OkHttpClient httpClient = HttpClientFactory.getInstance().getDownloadHttpClient();
                            Request request = new Request.Builder()
                                    .url(itemModel.targetUrl)
                                    .build();
                            try {
                                Response response = httpClient.newCall(request).execute();
                                // A non-successful status rejects this candidate, as does any
                                // IOException below.
                                if (!response.isSuccessful()) {
                                    response.body().close();
                                    return false;
                                } else {
                                    String content = response.body().string();
                                    // A successful page is still rejected if it contains the fixed
                                    // marker text or a size block that reads 0M.
                                    return !content.contains("没有找到") &&
                                            !content.contains("<div class=\"det-size\">0M</div>");
                                }
                            } catch (IOException e) {
                                return false;
                            }
                        }
                    })
                    .take(1)
                    .compose(RxUtils.<MultiMarketDialog.ItemModel>applyIOSchedulers())
                    .subscribe(new EmptySubscriber<MultiMarketDialog.ItemModel>() {
                        @Override
                        public void onNext(MultiMarketDialog.ItemModel itemModel) {
                            super.onNext(itemModel);
                            // Only the first market that passes is stored. If none passes,
                            // targetMarket keeps its previous value.
                            targetMarket = itemModel;
                        }
                    });
        }
    }
}
