/*
 * Shows the feed list for one topic and keeps it refreshing on its own. When the activity is
 * created, the fragment subscribes the topic with the push manager and adds a notification
 * intercept that claims pushes for this topic. It also starts a 5-second timer whose ticks run
 * checkRefresh on the main thread. A matching push sets mNextRefreshInterval to 0, so the next
 * tick refreshes. Each response, and each failure caused by an IOException, puts the interval back
 * to 60 seconds. onDestroy stops the timer, removes the intercept and unsubscribes the topic.
 */
package com.braritro.market.view.topic;

import android.os.Bundle;

import com.braritro.market.AppHolder;
import com.braritro.market.app.EmptySubscriber;
import com.braritro.market.manager.AppNotification;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.util.LogUtils;
import com.braritro.market.util.RxUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.view.feed.FeedListFragment;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LivingTopicListFragment extends FeedListFragment {

    /**
     * Refresh interval in seconds; checkRefresh multiplies it by 1000 to compare it with
     * millisecond timestamps.
     */
    private static final int MIN_INTERVAL = 60;
    private String mTopic;
    private AppNotification.MessageIntercept mIntercept;
    private AppNotification mNotification;
    private long mLastRefreshTime;
    private Subscription mIntervalUpdate;
    /**
     * The value -1 means no response has arrived yet, and onRequestResponse uses it to spot the
     * first load. While it is -1, checkRefresh compares the elapsed time against -1000 ms, so
     * every tick refreshes until the first response arrives.
     */
    private int mNextRefreshInterval = -1;

    /**
     * Wraps a bare name in '#' marks, so "phone" becomes "#phone#". A name that already contains a
     * '#' anywhere is stored unchanged.
     */
    public static LivingTopicListFragment newInstance(String topic) {
        Bundle bundle = new Bundle();
        if (!topic.contains("#")) {
            topic = String.format("#%s#", topic);
        }
        bundle.putString("topic", topic);
        LivingTopicListFragment fragment = new LivingTopicListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A non-null intercept means setup already ran on this instance. The old timer, intercept
        // and push subscription are torn down first so none of them is registered twice.
        if (mIntercept != null) {
            RxUtils.unsubscribe(mIntervalUpdate);
            mNotification.removeIntercept(mIntercept);
            AppHolder.getAppPushManager().unsubscribe(mTopic);
        }
        // Ticks the main thread has not yet consumed are dropped and logged instead of queued, so
        // a slow UI never sees a burst of stacked refresh checks.
        mIntervalUpdate = Observable.interval(5, TimeUnit.SECONDS)
                .onBackpressureDrop(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        LogUtils.d("ignore event : " + aLong);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptySubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        super.onNext(aLong);
                        checkRefresh();
                    }
                });

        mTopic = getArguments().getString("topic");
        AppHolder.getAppPushManager().subscribe(mTopic);
        mNotification = AppHolder.getAppNotification();

        // LiveTopicIntercept is an inner class of the notification object, hence the qualified
        // new. requireNonNull throws if AppHolder supplies no notification. The intercept claims
        // only pushes whose topic equals mTopic exactly.
        mIntercept = Objects.requireNonNull(mNotification).new LiveTopicIntercept() {
            @Override
            public boolean interceptTopic(String topic) {
                boolean intercept = mTopic.equals(topic);
                if(intercept) mNextRefreshInterval = 0;
                return intercept;
            }
        };
        mNotification.addIntercept(mIntercept);
    }

    /**
     * Example: interval 60, last refresh at 100000 ms, now 165000 ms. Then 65000 > 60000, so
     * onRefresh runs and the timestamp moves to 165000. With interval 0, any tick at least 1 ms
     * after the last refresh fires.
     */
    private void checkRefresh() {
        long now = System.currentTimeMillis();
        if (now - mLastRefreshTime > mNextRefreshInterval * 1000) {
            LogUtils.d("start refresh !!!");
            onRefresh();
            mLastRefreshTime = now;
        }

    }

    @Override
    protected boolean onRequestResponse(boolean refresh, Result<List<Entity>> result) {
        // The first response only starts the 60-second cycle and records the time. Later responses
        // go through checkInterval.
        boolean init = mNextRefreshInterval == -1;

        if (init) {
            mNextRefreshInterval = MIN_INTERVAL;
            mLastRefreshTime = System.currentTimeMillis();
        } else {
            checkInterval(CollectionUtils.safeSize(result.getData()));
        }

        LogUtils.d("data Loaded, nextInterval " + mNextRefreshInterval);

        boolean hasData = false;
        if (result.getData() != null && !result.getData().isEmpty()) {
            hasData = true;
            // Refreshed items are prepended. The list scrolls back to the top only when
            // UiUtils.canScrollDown reports false for the recycler view.
            if (refresh) {
                getDataList().addAll(0, result.getData());
                if (!UiUtils.canScrollDown(getRecyclerView())) {
                    getRecyclerView().smoothScrollToPosition(0);
                }
            } else {
                // Load-more appends after the old end; the item that was last before the append is
                // notified as changed.
                int pos = getDataList().size();
                getDataList().addAll(result.getData());
                getAdapter().notifyItemChanged(pos - 1);
            }
        }

        updateContentUI();

        // Returns true only when the result carried a non-null, non-empty list.
        return hasData;
    }

    @Override
    protected void onRequestFailure(boolean refresh, Throwable throwable) {
        super.onRequestFailure(refresh, throwable);
        // The class must be exactly RuntimeException, not a subclass, and its cause must be an
        // IOException; only then is the interval reset.
        if (throwable.getClass() == RuntimeException.class && throwable.getCause() instanceof IOException) {
            mNextRefreshInterval = MIN_INTERVAL;
        }
    }

    /**
     * The size argument is not used; every later response sets the interval back to MIN_INTERVAL.
     */
    private void checkInterval(float newDataSize) {
        mNextRefreshInterval = MIN_INTERVAL;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the setup in onActivityCreated so the timer, intercept and push subscription do
        // not outlive the fragment.
        RxUtils.unsubscribe(mIntervalUpdate);
        mNotification.removeIntercept(mIntercept);
        AppHolder.getAppPushManager().unsubscribe(mTopic);
    }
}
