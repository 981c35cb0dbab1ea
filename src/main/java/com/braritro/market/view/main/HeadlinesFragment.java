/*
 * Displays a two-part feed list: a top block from the main-list request, then a headline section
 * that pages in below a title header row. headlineTitlePosition is the data-list index where the
 * headline part begins, and it drives paging cursors, the header section, the floating refresh
 * button and the insert point for new headlines. A refresh replaces only the top block and then
 * calls loadMore, so the first headline page follows. While resumed, a timer asks the presenter
 * how many new headlines exist, and the header row shows that count. EventBus events patch or
 * remove entries in the shared data list.
 */
package com.braritro.market.view.main;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.braritro.market.view.cardlist.EntityListFragment;
import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.databinding.ItemHeadlineTitleBinding;
import com.braritro.market.event.ActivityPauseEvent;
import com.braritro.market.event.ActivityResumeEvent;
import com.braritro.market.event.AdsFollowEvent;
import com.braritro.market.event.FeedDeleteEvent;
import com.braritro.market.event.FeedEditorChoiceEvent;
import com.braritro.market.event.FeedFavoriteEvent;
import com.braritro.market.event.FeedLikeEvent;
import com.braritro.market.event.FeedRemoveHeadlineEvent;
import com.braritro.market.event.FeedReplyDeleteEvent;
import com.braritro.market.event.FeedReplyEvent;
import com.braritro.market.event.FragmentChangeEvent;
import com.braritro.market.event.UserBlockedEvent;
import com.braritro.market.event.WifiEvent;
import com.braritro.market.manager.DataManager;
import com.braritro.market.manager.StatisticHelper;
import com.braritro.market.model.Ads;
import com.braritro.market.model.Entity;
import com.braritro.market.model.EntityCard;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;
import com.braritro.market.model.MessageCard;
import com.braritro.market.model.UserProfile;
import com.braritro.market.network.Result;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.util.EntityUtils;
import com.braritro.market.util.FeedUtils;
import com.braritro.market.util.LogUtils;
import com.braritro.market.util.RxUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.util.ViewUtil;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.DocMarqueeCardViewHolder;
import com.braritro.market.viewholder.ImageListCardViewHolder;
import com.braritro.market.viewholder.ItemActionHandler;
import com.braritro.market.widget.SectionedAdapter;
import com.braritro.market.widget.Toast;
import com.braritro.market.widget.decoration.ItemDecorations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Acts as the view of the headlines presenter, which must be supplied through setPresenter before
 * the fragment is created or destroyed, because later callbacks and onDestroy call it without a
 * null check.
 */
public class HeadlinesFragment extends EntityListFragment implements HeadlinesContract.View {

    /**
     * Keys for onSaveInstanceState, so the section boundary and the timestamp of the last
     * successful count fetch survive recreation.
     */
    private static final String KEY_HEADLINE_TITLE_POSITION = "HEADLINE_TITLE_POSITION";
    private static final String KEY_INTERVAL_FETCH_HEADLINE_TIME = "INTERVAL_FETCH_HEADLINE_TIME";

    /**
     * Polling periods in milliseconds: 300,000 (five minutes) off Wi-Fi and 180,000 (three
     * minutes) on Wi-Fi.
     */
    private static final long DEFAULT_INTERVAL_INITIAL_DELAY = 5 * 60 * 1000L;
    private static final long DEFAULT_INTERVAL_INITIAL_DELAY_WIFI = 3 * 60 * 1000L;


    public static HeadlinesFragment newInstance() {

        Bundle args = new Bundle();

        HeadlinesFragment fragment = new HeadlinesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private HeadlinesContract.Presenter presenter;

    public void setPresenter(HeadlinesContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * -1 means no refresh has placed a top block yet, so there is no header and findFirstFeedItem
     * and findLastFeedItem return null.
     */
    private int headlineTitlePosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores both values saved in onSaveInstanceState, so the polling schedule resumes from
        // the last successful fetch instead of starting over.
        if (savedInstanceState != null) {
            headlineTitlePosition = savedInstanceState.getInt(KEY_HEADLINE_TITLE_POSITION);
            intervalFetchNewHeadlineTime = savedInstanceState.getLong(KEY_INTERVAL_FETCH_HEADLINE_TIME);
        }
    }

    private TitleAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wraps the base adapter so a header row can be inserted at the section boundary, and
        // adapter positions differ from data indices from then on (see getDataIndex).
        adapter = new TitleAdapter(getRecyclerView().getAdapter());
        getRecyclerView().setAdapter(adapter);
        // Gives the title header layout its own one-dp horizontal divider.
        getRecyclerView().addItemDecoration(ItemDecorations.vertical(getActivity())
                .type(R.layout.item_headline_title, R.drawable.divider_content_background_horizontal_1dp)
                .create());
        // Each scroll re-evaluates the parent's refresh button and tip view against the current
        // section boundary.
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                toggleRefreshView();
                setTipView();
            }
        });
        // The header is shown only if restored state already has items past the boundary, and
        // events are received only after the adapter exists.
        updateSections();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer runs only while resumed; onPause cancels it and this restarts it with the
        // delay that is left.
        startIntervalFetchNewHeadline();
    }

    @Override
    public void onPause() {
        // The subscription is cancelled before super.onPause, so no tick fires once pausing has
        // started.
        cancelIntervalFetchNewHeadline();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels pending presenter work and unregisters from EventBus, matching the register call
        // in onActivityCreated.
        presenter.cancelFollowUser();
        presenter.cancelFetchNewHeadLine();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_HEADLINE_TITLE_POSITION, headlineTitlePosition);
        outState.putLong(KEY_INTERVAL_FETCH_HEADLINE_TIME, intervalFetchNewHeadlineTime);
    }

    @Override
    protected int getDataIndex(int position) {
        // Converts an adapter position, which counts the header row, into an index into
        // getDataList().
        return adapter.sectionedPositionToPosition(position);
    }

    @Override
    public Observable<List<Entity>> onCreateRequest(boolean isRefresh, int page) {
        // All preference values are read once per request, so the filter below uses one consistent
        // snapshot and one clock value.
        final long now = System.currentTimeMillis();
        final long adsGridCloseTimestamp = DataManager.getInstance().getPreferencesLong("HEADLINE_ADS_GRID_CLOSE_TIMESTAMP", 0);
        final String adsGridCloseUrl = DataManager.getInstance().getPreferencesString("HEADLINE_ADS_CLOSE_URL", null);
        final long adsListCloseTimestamp = DataManager.getInstance().getPreferencesLong("HEADLINE_ADS_LIST_CLOSE_TIMESTAMP", 0);
        final String adsListCloseUrl = DataManager.getInstance().getPreferencesString("HEADLINE_ADS_CLOSE_URL", null);
        final String messageCloseUrl = DataManager.getInstance().getPreferencesString("HEADLINE_MESSAGE_CLOSE_URL", null);
        Observable<Result<List<Entity>>> observable;
        // A refresh fetches only the top block; the headline part comes from the loadMore that the
        // unsubscribe hook triggers.
        if (isRefresh) {
            observable = DataManager.getInstance()
                    .getMainList()
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            // After the main-list refresh ends (the page counter reads 1), a
                            // load-more follows, so the headline part is requested right after the
                            // top block.
                            if (getPage() == 1) {
                                loadMore();
                            }
                        }
                    });
        } else {
            // Page counting starts at 1 while the headline API takes a zero-based offset, so page
            // 2 becomes offset 1; the first and last feed ids bound the request around what is
            // already shown.
            final int offsetPage = page - 1;
            observable = DataManager.getInstance()
                    .getHeadlineList(offsetPage, findFirstFeedItem(), findLastFeedItem());
        }

        return observable
                .map(RxUtils.<List<Entity>>checkResultToData())
                .flatMap(new Func1<List<Entity>, Observable<Entity>>() {
                    @Override
                    public Observable<Entity> call(List<Entity> entities) {
                        // A null payload becomes an empty stream, so toList emits an empty list
                        // instead of failing.
                        if (entities == null) {
                            entities = Collections.emptyList();
                        }
                        return Observable.from(entities);
                    }
                })
                .filter(new Func1<Entity, Boolean>() {
                    @Override
                    public Boolean call(Entity entity) {
                        // Message cards are dropped when their URL equals the stored
                        // closed-message URL, with no time limit.
                        if (EntityUtils.isMessageCardType(entity.getEntityType())) {
                            MessageCard messageCard = (MessageCard) entity;
                            return !TextUtils.equals(messageCard.getUrl(), messageCloseUrl);
                        } else if (EntityUtils.isGridCardType(entity.getEntityType())) {
                            // Grid and list cards are filtered only within 86,400,000 ms of the
                            // close. For example, a close two hours ago gives 7,200,000, which is
                            // under the limit, so a card is dropped if its URL starts with "/ads"
                            // and equals the stored URL. After a day, every such card passes.
                            if (now - adsGridCloseTimestamp <= ONE_DAY) {
                                EntityCard entityCard = (EntityCard) entity;
                                return !(entityCard.getUrl().startsWith("/ads") && TextUtils.equals(entityCard.getUrl(), adsGridCloseUrl));
                            }
                        } else if (EntityUtils.isListCardType(entity.getEntityType())) {
                            if (now - adsListCloseTimestamp <= ONE_DAY) {
                                EntityCard listCard = (EntityCard) entity;
                                return !(listCard.getUrl().startsWith("/ads") && TextUtils.equals(listCard.getUrl(), adsListCloseUrl));
                            }
                        }
                        return true;
                    }
                })
                .toList();
    }

    @Override
    protected boolean onRequestResponse(boolean isRefresh, List<Entity> data) {
        // Returns whether any items arrived, and the UI and sections are refreshed either way.
        boolean hasData = false;
        if (!CollectionUtils.isEmpty(data)) {
            hasData = true;
            // Drops incoming entries that duplicate ones already in the list before anything is
            // inserted.
            EntityUtils.removeReduplicatedEntity(data, getDataList(), null);
            if (isRefresh) {
                changeTabGroupCardIndex();
                // If the list holds only the old top block, it is cleared; otherwise indices
                // boundary-1 down to 0 are removed back to front. For example, with a boundary of
                // 3 and 10 items, indices 2, 1 and 0 are removed, leaving 7. With -1, nothing is
                // removed.
                if (headlineTitlePosition == getDataList().size()) {
                    getDataList().clear();
                } else {
                    for (int i = headlineTitlePosition - 1; i >= 0; i--) {
                        getDataList().remove(i);
                    }
                }
                // The new top block goes to the front, and the boundary moves to its size. In the
                // example above, 4 new items give headlineTitlePosition 4.
                getDataList().addAll(0, data);
                headlineTitlePosition = data.size();


                // Scrolls back to the top only when the list cannot scroll down any further.
                if (!UiUtils.canScrollDown(getRecyclerView())) {
                    getRecyclerView().smoothScrollToPosition(0);
                }
            } else {
                getDataList().addAll(data);
            }
        }
        updateContentUI();
        updateSections();
        return hasData;
    }

    /**
     * Shows the parent's floating refresh button once the first visible adapter position is past
     * the boundary. For example, with a boundary of 4 it appears at position 5 and above and is
     * gone otherwise.
     */
    public void toggleRefreshView() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        ((MarketFragment) getParentFragment())
                .setFabRefreshViewVisibility(firstVisiblePosition >= (headlineTitlePosition + 1) ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the same threshold as toggleRefreshView to show or hide the parent's tip view, passing
     * 0 as the second argument.
     */
    public void setTipView() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        ((MarketFragment) getParentFragment())
                .setTipViewVisibility(firstVisiblePosition >= (headlineTitlePosition + 1) ? View.VISIBLE : View.GONE, 0);
    }

    /**
     * Subscription of the running poll timer, or null before the first start.
     */
    private Subscription intervalFetchNewHeadlineSub;
    /**
     * Time of the last successful count fetch, or of the first timer start, in epoch milliseconds;
     * 0 means not yet set.
     */
    private long intervalFetchNewHeadlineTime;

    public void startIntervalFetchNewHeadline() {
        // The period is chosen each time the timer starts, so Wi-Fi changes take effect only
        // through a restart.
        final long period = AppHolder.getAppSetting().isWifiAvailable() ? DEFAULT_INTERVAL_INITIAL_DELAY_WIFI : DEFAULT_INTERVAL_INITIAL_DELAY;
        long now = System.currentTimeMillis();
        // On the first start the reference time becomes now, so the first tick comes after a full
        // period.
        if (intervalFetchNewHeadlineTime == 0) {
            intervalFetchNewHeadlineTime = now;
        }
        final long diffTime = now - intervalFetchNewHeadlineTime;
        // Waits only for the rest of the period. For example, on Wi-Fi with the last fetch 60 s
        // ago, 180,000 - 60,000 gives a first tick after 120,000 ms; if a full period has already
        // passed, the delay is 0.
        final long initialDelay = diffTime < period ? period - diffTime : 0;
        LogUtils.v("[HEADLINE REFRESH] Interval fetch new headline count, initialDelay %ds, period: %ds",
                initialDelay / 1000, period / 1000);
        // Emits 0, 1, 2 and so on, first after initialDelay and then every period, until
        // cancelIntervalFetchNewHeadline unsubscribes.
        intervalFetchNewHeadlineSub = Observable.interval(initialDelay, period, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        String item = findFirstFeedItem();
                        // No count is requested until a headline feed exists to serve as the
                        // reference id.
                        if (item != null) {
                            LogUtils.v("[HEADLINE REFRESH] Fetch new headline count");
                            presenter.fetchNewHeadline(item);
                        }
                    }
                });
    }

    public void cancelIntervalFetchNewHeadline() {
        RxUtils.unsubscribe(intervalFetchNewHeadlineSub);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiEventChanged(WifiEvent event) {
        // The first Wi-Fi event only reports the starting state, so it causes no restart.
        if (event.isFirst()) {
            return;
        }

        // Compares before and after, so repeated events that keep the same availability are
        // ignored.
        boolean isWifiEventChanged = event.isWifiAvailableAfter() != event.isWifiAvailableBefore();

        // While paused no ticker runs; onResume starts one with the new period.
        if (isWifiEventChanged && isResumed()) {
            LogUtils.v("[HEADLINE REFRESH] Start new interval fetch new headline on wifi changed");
            cancelIntervalFetchNewHeadline();
            startIntervalFetchNewHeadline();
        }
    }

    /**
     * Builds at most one section: the title header, placed at the boundary.
     */
    private void updateSections() {
        List<SectionedAdapter.Section> sections = new ArrayList<>();
        // The header appears only when at least one headline item exists. For example, with a
        // boundary of 4 and a list of exactly 4 items, no header is shown.
        if (headlineTitlePosition != -1 && getDataList().size() > headlineTitlePosition) {
            sections.add(new SectionedAdapter.Section(headlineTitlePosition, R.layout.item_headline_title, null));
        }
        adapter.setSections(sections);
    }

    /**
     * Jumps, without animation, to the header position; nothing happens before a boundary exists.
     */
    public void scrollToHeadLineTitle() {
        if (headlineTitlePosition != -1) {
            // A fling or nested scroll still running could carry the list away from the target, so
            // both are stopped before the jump.
            getRecyclerView().stopScroll();
            getRecyclerView().stopNestedScroll();
            getRecyclerView().scrollToPosition(headlineTitlePosition);
        }
    }

    /**
     * One day in milliseconds (86,400,000), which fits in an int.
     */
    private static final int ONE_DAY = 24 * 3600 * 1000;

    /**
     * Supplies and binds the title header row, and routes its refresh and up buttons to this
     * fragment.
     */
    private class TitleAdapter extends SectionedAdapter {

        public TitleAdapter(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        @Override
        public RecyclerView.ViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_headline_title, parent, false);
            // Every header holder shares the fragment's presenter, which its bind reads for
            // refresh state and the new-headline count.
            return new TitleViewHolder(view, presenter, new ItemActionHandler() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder vh, View view) {
                    // Clicks on a holder that has no adapter position, such as one being removed,
                    // are ignored.
                    if (vh.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        switch (view.getId()) {
                            case R.id.refresh_view:
                                presenter.refreshHeadline(findFirstFeedItem());
                                StatisticHelper.getInstance().recordRichListEvent("头条吧刷新");
                                break;
                            case R.id.up_view:
                                scrollToTop(true);
                                break;
                        }
                    }
                }
            });
        }

        /**
         * Passes the section's object to the holder; updateSections always stores null there.
         */
        @Override
        public void onBindSectionViewHolder(RecyclerView.ViewHolder holder, int sectionedPosition) {
            ((BindingViewHolder) holder).bindTo(getSection(sectionedPosition).getObject());
        }
    }

    /**
     * Called with the presenter's new-headline count, or with an error.
     */
    @Override
    public void onFetchHeadlineCountComplete(int result, Throwable error) {
        LogUtils.v("[HEADLINE REFRESH] New headline count: %d", result);
        if (error == null) {
            // Only a successful fetch resets the reference time, so after a failure the next
            // restart polls with a shorter remaining delay.
            intervalFetchNewHeadlineTime = System.currentTimeMillis();
            // The header is redrawn only when the count is positive, so that it shows the number.
            if (result > 0) {
                toggleRefreshView();
                adapter.notifyItemChanged(headlineTitlePosition);
            }
        }
    }

    /**
     * Starts the header spinner and stops paging, so a running load-more cannot append while
     * headlines are being inserted at the boundary.
     */
    @Override
    public void onRefreshHeadlineStart() {
        adapter.notifyItemChanged(headlineTitlePosition);
        // A load-more already in flight is cancelled before paging is disabled.
        if (isLoadingMore()) {
            cancelLoadData();
        }
        setLoadMoreEnable(false);
    }

    /**
     * Stops the spinner and re-enables paging whatever the outcome; on error nothing else changes.
     */
    @Override
    public void onRefreshHeadlineComplete(List<Entity> result, Throwable error) {
        adapter.notifyItemChanged(headlineTitlePosition);
        setLoadMoreEnable(true);
        if (error == null) {
            if (CollectionUtils.isEmpty(result)) {
                Toast.show(getActivity(), R.string.tips_no_more_headline);
            } else {
                // New headlines are deduplicated and inserted at the boundary, that is, at the top
                // of the headline part, just below the header.
                EntityUtils.removeReduplicatedEntity(result, getDataList(), null);
                getDataList().addAll(headlineTitlePosition, result);
            }
        }
    }

    @Override
    public void onRefreshHeadlineReset() {
        adapter.notifyItemChanged(headlineTitlePosition);
        setLoadMoreEnable(true);
    }

    /**
     * Marks the matching user ads as followed before the request finishes, so the button reflects
     * the action at once.
     */
    @Override
    public void onFollowUserStart(final String uid) {
        changeUserFollow(uid, 1);
    }

    @Override
    public void onFollowUserComplete(final String uid, Integer result, Throwable e) {
        // On failure the error is shown and the optimistic follow flag is set back to 0; success
        // keeps the value set at start.
        if (e != null) {
            Toast.error(getActivity(), e);
            changeUserFollow(uid, 0);
        }
    }

    /**
     * Sets the follow flag on every "user"-type ads child with this uid inside list cards and grid
     * cards.
     */
    private void changeUserFollow(final String uid, final int follow) {
        EntityUtils.matchEntity(getDataList(), "listCard", "ads", new EntityUtils.OnMatchEntity<EntityCard>() {
            @Override
            public boolean onMatch(EntityCard card, int cardIndex, Entity child, int childIndex) {
                Ads ads = (Ads) child;
                if ("user".equals(ads.getAdsType())) {
                    if (TextUtils.equals(ads.getUid(), uid)) {
                        // Ads are rebuilt through a builder with the new flag, and the copy
                        // replaces the child in the card's list.
                        Ads newAds = Ads.builder(ads).setFollow(follow).build();
                        card.getEntities().set(childIndex, newAds);
                        // The card is written back at its own index in the data list.
                        getDataList().set(cardIndex, card);
                        return true;
                    }
                }
                return false;
            }
        });
        // Same update for grid cards, since the same user can appear in both card kinds.
        EntityUtils.matchEntity(getDataList(), "gridCard", "ads", new EntityUtils.OnMatchEntity<EntityCard>() {
            @Override
            public boolean onMatch(EntityCard card, int cardIndex, Entity child, int childIndex) {
                Ads ads = (Ads) child;
                if ("user".equals(ads.getAdsType())) {
                    if (TextUtils.equals(ads.getUid(), uid)) {
                        Ads newAds = Ads.builder(ads).setFollow(follow).build();
                        card.getEntities().set(childIndex, newAds);
                        getDataList().set(cardIndex, card);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onFollowUserReset(final String uid) {
        changeUserFollow(uid, 0);
    }


    /**
     * Binds the header row: a refresh icon that spins while the presenter refreshes, and a label
     * with the new-headline count.
     */
    private static class TitleViewHolder extends BindingViewHolder {

        public static final int LAYOUT_ID = R.layout.item_headline_title;

        private final HeadlinesContract.Presenter presenter;

        public TitleViewHolder(View itemView, HeadlinesContract.Presenter presenter, ItemActionHandler itemActionHandler) {
            super(itemView, itemActionHandler);
            ItemHeadlineTitleBinding binding = (ItemHeadlineTitleBinding) getBinding();
            ViewUtil.clickListener(binding.refreshView, this);
            ViewUtil.clickListener(binding.upView, this);
            this.presenter = presenter;
        }

        /**
         * Start time of the current spin in epoch milliseconds; 0 means no spin needs finishing.
         */
        private long latestAnimationTime;

        @Override
        public void bindTo(Object data) {
            ItemHeadlineTitleBinding binding = (ItemHeadlineTitleBinding) getBinding();

            // While refreshing, each bind restarts an endless linear spin of one turn per 500 ms
            // and resets the start time.
            if (presenter.isRefreshingHeadline()) {
                binding.refreshView.clearAnimation();
                RotateAnimation animation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setInterpolator(new LinearInterpolator());
                animation.setRepeatCount(Animation.INFINITE);
                animation.setDuration(500);
                binding.refreshView.startAnimation(animation);
                latestAnimationTime = System.currentTimeMillis();
            } else if (latestAnimationTime > 0) {
                binding.refreshView.clearAnimation();
                long pastAnimTime = (System.currentTimeMillis() - latestAnimationTime) % 500;
                // If the elapsed time is an exact multiple of 500, the icon is already upright and
                // no finishing spin runs.
                if (pastAnimTime > 0) {
                    RotateAnimation animation = new RotateAnimation(pastAnimTime * 360f / 500f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(500 - pastAnimTime);
                    binding.refreshView.startAnimation(animation);
                }
                latestAnimationTime = 0;
            }

            // The label is filled with the count and shown only when the count is above 0.
            binding.refreshTextView.setText(getContext().getString(R.string.str_new_headline_with_count, presenter.getNewHeadlineCount()));
            binding.refreshTextView.setVisibility(presenter.getNewHeadlineCount() > 0 ? View.VISIBLE : View.GONE);

            binding.executePendingBindings();
        }
    }

    /**
     * Returns the id of the first feed at or after the boundary, or null when there is no boundary
     * or no feed; it serves as the polling reference and the refresh cursor.
     */
    @Nullable
    public String findFirstFeedItem() {
        if (headlineTitlePosition != -1) {
            for (int i = headlineTitlePosition; i < getDataList().size(); i++) {
                Entity entity = getDataList().get(i);
                if (EntityUtils.isFeedType(entity.getEntityType())) {
                    Feed feed = (Feed) entity;
                    return feed.getId();
                }
            }
        }
        return null;
    }

    /**
     * Scans backward from the list end and stops before index headlineTitlePosition; it serves as
     * the paging cursor for older headlines.
     */
    @Nullable
    public String findLastFeedItem() {
        if (headlineTitlePosition != -1) {
            for (int i = getDataList().size() - 1; i > headlineTitlePosition; i--) {
                Entity entity = getDataList().get(i);
                if (EntityUtils.isFeedType(entity.getEntityType())) {
                    Feed feed = (Feed) entity;
                    return feed.getId();
                }
            }
        }
        return null;
    }

    /**
     * Finds the feed by id and replaces it with the event's updated copy; an id not in the list is
     * ignored.
     */
    @Subscribe
    public void onLikeChange(FeedLikeEvent event) {
        List<Entity> entities = getDataList();
        int i = FeedUtils.findFeedIndexById(entities, event.getId());
        if (i >= 0) {
            Feed feed = (Feed) entities.get(i);
            entities.set(i, event.handleEvent(feed));
        }
    }

    /**
     * Finds the replied-to feed by its id in the reply and stores the updated feed the event
     * returns.
     */
    @Subscribe
    public void onFeedReply(FeedReplyEvent event) {
        FeedReply reply = event.getFeedReply();
        List<Entity> entities = getDataList();
        int i = FeedUtils.findFeedIndexById(entities, reply.getFeedId());
        if (i >= 0) {
            Feed feed = (Feed) entities.get(i);
            Feed result = event.handleEvent(feed);
            entities.set(i, result);
        }
    }

    /**
     * Swaps in the favorite-updated feed returned by the event, if the id is found.
     */
    @Subscribe
    public void onFeedFavoriteChagne(FeedFavoriteEvent event) {
        List<Entity> entities = getDataList();
        int i = FeedUtils.findFeedIndexById(entities, event.getId());
        if (i >= 0) {
            Feed feed = (Feed) entities.get(i);
            Feed result = event.handleEvent(feed);
            entities.set(i, result);
        }
    }

    /**
     * Applies the reply deletion to the parent feed found by id.
     */
    @Subscribe
    public void onFeedReplyDelete(FeedReplyDeleteEvent event) {
        FeedReply reply = event.getFeedReply();
        List<Entity> entities = getDataList();
        int i = FeedUtils.findFeedIndexById(entities, reply.getFeedId());
        if (i >= 0) {
            Feed feed = (Feed) entities.get(i);
            Feed result = event.handleEvent(feed);
            entities.set(i, result);
        }
    }

    /**
     * Runs only when the user is on the blacklist or the ignore list.
     */
    @Subscribe
    public void onUserBlockedEvent(UserBlockedEvent event) {
        UserProfile userProfile = event.getUserProfile();
        // Both counts are checked as greater than 0, so either list alone starts the purge.
        boolean crazyDelete = userProfile.getIsInBlackList() > 0 || userProfile.getIsInIgnoreList() > 0;
        if (crazyDelete) {
            List<Entity> dataList = getDataList();
            for (int i = 0; i < dataList.size(); i++) {
                Entity entity = dataList.get(i);
                if (entity instanceof Feed) {
                    Feed feed = (Feed) entity;
                    Feed result = event.removeFromChildList(feed);
                    if (result == null) {
                        dataList.remove(i);
                        // After a removal the index steps back, so the element that moved into
                        // this slot is checked next.
                        i--;
                    } else if (result != feed) {
                        dataList.set(i, result);
                    }
                } else if (entity instanceof FeedReply) {
                    FeedReply feed = (FeedReply) entity;
                    FeedReply result = event.removeFeedReply(feed);
                    if (result == null) {
                        dataList.remove(i);
                        i--;
                    } else if (result != feed) {
                        dataList.set(i, result);
                    }
                }
            }
        }
    }

    /**
     * Replaces the feed with the editor-choice copy the event returns.
     */
    @Subscribe
    public void onFeedRecommendEvent(FeedEditorChoiceEvent event) {
        List<Entity> entities = getDataList();
        int i = FeedUtils.findFeedIndexById(entities, event.getId());
        if (i >= 0) {
            Feed feed = (Feed) entities.get(i);
            Feed result = event.handleEvent(feed);
            entities.set(i, result);
        }
    }

    /**
     * Removes the deleted feed by id; an id not in the list changes nothing.
     */
    @Subscribe
    public void onFeedDeleted(FeedDeleteEvent event) {
        List<Entity> entities = getDataList();
        int i = FeedUtils.findFeedIndexById(entities, event.id);
        if (i >= 0) {
            getDataList().remove(i);
        }
    }

    /**
     * Removes a feed that was taken off the headline list.
     */
    @Subscribe
    public void onFeedRemoveFromHeadline(FeedRemoveHeadlineEvent event) {
        List<Entity> entities = getDataList();
        int i = FeedUtils.findFeedIndexById(entities, event.getId());
        if (i >= 0) {
            getDataList().remove(i);
        }
    }

    /**
     * Follow changes from elsewhere update the user ads here too; the event result is used as the
     * follow flag.
     */
    @Subscribe
    public void onFollowedChange(AdsFollowEvent event) {
        if ("user".equals(event.getAds().getAdsType())) {
            changeUserFollow(event.getAds().getUid(), event.getResult());
        }
    }

    /**
     * On ads cards, an action tap on a child asks the presenter to follow that ads user and passes
     * both indices.
     */
    @Override
    protected void onGridCardActionViewClick(RecyclerView.ViewHolder holder, View view, int dataIndex, int childIndex) {
        EntityCard entity = (EntityCard) getDataList().get(dataIndex);
        // Only cards whose URL starts with "/ads" take this path, and their children are cast to
        // Ads.
        if (entity.getUrl().startsWith("/ads")) {
            List<Entity> entities = entity.getEntities();
            Ads ads = (Ads) entities.get(childIndex);
            presenter.followUser(ads.getUid(), dataIndex, childIndex);
        }
    }

    /**
     * Lets list-card holders check whether a follow request for this uid is in flight.
     */
    @Override
    protected boolean isListCardFollowUserRunning(String uid) {
        return presenter.isFollowUserRunning(uid);
    }

    /**
     * Marquee and image-list animations run only while the current fragment is a MarketFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFragmentChangedEvent(FragmentChangeEvent event) {
        boolean show = event.getFragment() instanceof MarketFragment;
        setChildHolderAnimationShow(show);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityPause(ActivityPauseEvent event) {
        if (event.isSameActivity(getActivity())) {
            setChildHolderAnimationShow(false);
        }
    }

    /**
     * On resume, the animations restart only if this fragment is not hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityResume(ActivityResumeEvent event) {
        if (event.isSameActivity(getActivity())) {
            setChildHolderAnimationShow(!isHidden());
        }
    }

    /**
     * Starts or stops animations on doc-list and image-list cards, visiting every data entry.
     */
    private void setChildHolderAnimationShow(boolean show) {
        for (int i = 0; i < getDataList().size(); i++) {
            Entity entity = getDataList().get(i);
            if (EntityUtils.isDocListCardType(entity.getEntityType())) {
                // Holders that are not bound return null and fail the instanceof check, so entries
                // off screen are skipped.
                RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(i);
                if (viewHolder instanceof DocMarqueeCardViewHolder) {
                    if (show) {
                        ((DocMarqueeCardViewHolder) viewHolder).startAnimation();
                    } else {
                        ((DocMarqueeCardViewHolder) viewHolder).stopAnimation();
                    }
                }
            } else if (EntityUtils.isImageListCardType(entity.getEntityType())) {
                RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(i);
                if (viewHolder instanceof ImageListCardViewHolder) {
                    if (show) {
                        ((ImageListCardViewHolder) viewHolder).startAnimation();
                    } else {
                        ((ImageListCardViewHolder) viewHolder).stopAnimation();
                    }
                }
            }
        }
    }
}
