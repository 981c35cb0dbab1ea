/*
 * Shows a two-column staggered grid of wallpaper feeds under a full-width switch header, and
 * reloads the grid when the header picks another picture type. Each request sends the current tag
 * and type from a shared SwitchType, plus the ids of the first and last feeds held. Responses go
 * into an observable list that notifies the adapter through a callback. Refreshes insert at the
 * front and paging appends at the end. Feed events from EventBus, registered in onCreate and
 * unregistered in onDestroy, replace or remove matching items in place, and the list and type
 * survive state saves.
 */
package com.braritro.market.view.wallpaper;

import androidx.fragment.app.Fragment;
import androidx.databinding.ObservableArrayList;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.binding.FragmentBindingComponent;
import com.braritro.market.event.FeedDeleteEvent;
import com.braritro.market.event.FeedFavoriteEvent;
import com.braritro.market.event.FeedLikeEvent;
import com.braritro.market.event.FeedRecommendEvent;
import com.braritro.market.event.SwitchType;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.model.UserAction;
import com.braritro.market.util.DisplayUtils;
import com.braritro.market.util.EntityUtils;
import com.braritro.market.util.FeedUtils;
import com.braritro.market.util.RVStateEventChangedAdapter;
import com.braritro.market.util.RxUtils;
import com.braritro.market.util.TipsUtil;
import com.braritro.market.util.UiUtils;
import com.braritro.market.view.base.asynclist.NewAsyncListFragment;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.ItemActionHandler;
import com.braritro.market.viewholder.SwitchPictureViewHolder;
import com.braritro.market.viewholder.WallpaperViewHolder;
import com.braritro.market.widget.AdapterListChangedCallback;
import com.braritro.market.widget.SectionedAdapter;
import com.braritro.market.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

public class WallpaperListFragment extends NewAsyncListFragment<List<Entity>> {


    /**
     * Bundle key for the saved entity list; KEY_PIC_TYPE serves both as the argument key and as
     * the saved-state key for the type.
     */
    private static final String KEY_DATA = "DATA";
    /**
     * Holds the current type and tag; the same object is handed to the header holder and to each
     * WallpaperViewHolder, so changes made here are seen by them.
     */
    private SwitchType switchType;
    private String picType;
    private String signPicType;
    /**
     * Tag and type joined together for the last switch that started a reload; a tap that gives the
     * same string is ignored. It starts null, so the first tap that passes the refresh check
     * reloads even for the current type.
     */
    private String signTagOrType;

    private static final String KEY_PIC_TYPE = "PIC_TYPE";
    private RVStateEventChangedAdapter stateEventChangedAdapter;
    /**
     * Outer adapter wrapping DataAdapter with one header section at position 0, which is why
     * onLikeChange notifies index + 1.
     */
    private TitleAdapter adapter;



    public static WallpaperListFragment newInstance() {
        Bundle args = new Bundle();
        WallpaperListFragment fragment = new WallpaperListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The tag becomes the initial picture type; a missing or empty one falls back to "recommend"
     * in onCreate.
     */
    public static WallpaperListFragment newInstance(String tag) {
        Bundle args = new Bundle();
        WallpaperListFragment fragment = new WallpaperListFragment();
        args.putString(KEY_PIC_TYPE, tag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Backing list for DataAdapter; once setAdapter has hooked onListChangeCallback, edits to this
     * list reach the adapter without explicit notify calls.
     */
    private ObservableArrayList<Entity> dataList = new ObservableArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchType=new SwitchType();
        picType = getArguments().getString(KEY_PIC_TYPE);
        if(TextUtils.isEmpty(picType)){
            picType = "recommend";
        }
        switchType.setType(picType);
        // On recreation the saved list and type replace the argument value; the class loader must
        // be set before Entity parcelables can be read from the bundle.
        if (savedInstanceState != null) {// load data from storage
            savedInstanceState.setClassLoader(getClass().getClassLoader());
            ArrayList<Entity> dataList = savedInstanceState.getParcelableArrayList(KEY_DATA);
            if (dataList != null) {
                this.dataList.addAll(dataList);
            }
            picType = savedInstanceState.getString(KEY_PIC_TYPE);
            switchType.setType(picType);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listener attached in onActivityCreated.
        stateEventChangedAdapter.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyData(getString(R.string.str_empty_data_hint), 0);
        // Order matters: setAdapter installs DataAdapter and hooks the list callback, and further
        // down the RecyclerView's adapter is replaced by a TitleAdapter wrapping it.
        setAdapter(new DataAdapter(this));
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Lets the layout manager move items between the two columns to close gaps left by uneven
        // item heights.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        setLayoutManager(mLayoutManager);
        getRecyclerView().setClipToPadding(false);
        // One pixel in dp is added to 4 dp, so the gap is 4 dp plus about one pixel; at density 2,
        // 1 px is 0.5 dp and 4.5 dp gives about 9 px.
        float i=DisplayUtils.px2dp(getActivity(),1.0f);
        int spaceWall=DisplayUtils.dp2px(getActivity(),4+i);
        SpacesItemDecoration params = new SpacesItemDecoration(spaceWall);
        // Side padding of 5 dp and 53 dp at the bottom; with clipToPadding off, items scroll into
        // that padding instead of being cut at its edge.
        getRecyclerView().setPadding(DisplayUtils.dp2px(getActivity(),5f), 0,
                DisplayUtils.dp2px(getActivity(),5f),DisplayUtils.dp2px(getActivity(),53));
        getRecyclerView().addItemDecoration(params);
        getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        // A zero change duration stops the cross-fade when one item is replaced, such as after a
        // like.
        getRecyclerView().getItemAnimator().setChangeDuration(0);
        getRecyclerView().setBackgroundColor(AppHolder.getAppTheme().getContentBackgroundColor());
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll event; it returns at once once the tip flag is set.
                setTipView();

            }
        });
        setRefreshEnable(true);
        setLoadMoreEnable(true);
        // Wraps the adapter installed by setAdapter and puts the wrapper on the RecyclerView; the
        // list callback still targets the inner DataAdapter.
        adapter = new TitleAdapter(getRecyclerView().getAdapter());
        getRecyclerView().setAdapter(adapter);
        List<SectionedAdapter.Section> list = new ArrayList<>();
        // A single header section at position 0 using the switch layout.
        list.add(new SectionedAdapter.Section(0, R.layout.item_picture_switch, null));
        adapter.setSections(list);


        stateEventChangedAdapter = new RVStateEventChangedAdapter(getRecyclerView());
        stateEventChangedAdapter.onAttach();

        // Only a fragment visible to the user starts its first load here.
        if (getUserVisibleHint())
            initData();
    }



    /**
     * Reads one first-visible position per span, two here, and passes them to findMax unless the
     * tip flag is already set.
     */
    public void setTipView(){

        if(TipsUtil.getKeyTipsSign("TIP_TAB_COOLPIC_SHOW")){
            return;
        }
        StaggeredGridLayoutManager mLayoutManager =(StaggeredGridLayoutManager) getRecyclerView().getLayoutManager();
        int[] firstVisibleItem = mLayoutManager.findFirstVisibleItemPositions(new int[mLayoutManager.getSpanCount()]);
        findMax(firstVisibleItem);

    }

    /**
     * Returns the largest entry, so {3, 5} gives 5; the array needs at least one element.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Drops any earlier callback so the list never notifies two adapters, then hooks a new one
     * that forwards list changes to the adapter passed here.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        if (this.onListChangeCallback != null) {
            dataList.removeOnListChangedCallback(this.onListChangeCallback);
            this.onListChangeCallback = null;
        }

        this.onListChangeCallback = new AdapterListChangedCallback(adapter);
        dataList.addOnListChangedCallback(this.onListChangeCallback);
    }

    /**
     * The callback is always removed first and added back only for true, so a false call mutes
     * list changes until the next true call, and two true calls in a row do not add it twice.
     */
    public void setNotifyAdapter(boolean notifyAdapter) {
        final AdapterListChangedCallback cb = this.onListChangeCallback;
        dataList.removeOnListChangedCallback(cb);
        if (notifyAdapter && cb != null) {
            dataList.addOnListChangedCallback(cb);
        }
    }

    private AdapterListChangedCallback onListChangeCallback;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(KEY_DATA, dataList);
        // Saves the type from switchType, which can differ from the argument after a header tap.
        outState.putString(KEY_PIC_TYPE, switchType.getType());

    }

    @Override
    protected boolean onRequestResponse(boolean isRefresh, List<Entity> responseData) {
        boolean dataAvailable = true;

        // A null or empty response returns false and leaves the list untouched.
        if (responseData == null || responseData.isEmpty()) {
            dataAvailable = false;
        } else {
            if (isRefresh) {
                // A refresh puts new items at the front; when UiUtils.canScrollDown reports false,
                // the grid scrolls to the top to show them.
                getDataList().addAll(0, responseData);
                if (!UiUtils.canScrollDown(getRecyclerView())) {
                    getRecyclerView().smoothScrollToPosition(0);
                }
            } else {
                // Paging appends and then notifies outer position oldSize; with 20 items held,
                // position 20 is the last old item once the header at 0 is counted.
                int oldSize = getDataList().size();
                getDataList().addAll(responseData);

                if (oldSize > 0) {
                    adapter.notifyItemChanged(oldSize);
                }

            }
        }
        updateContentUI();
        return dataAvailable;
    }

    @Override
    protected boolean shouldShowList() {
        return isDataLoaded();
    }

    public List<Entity> getDataList() {
        return dataList;
    }

    @Override
    protected void onRequestFailure(boolean isRefresh, Throwable e) {
        // A failure only shows an error toast; the list keeps its items.
        Toast.error(getActivity(), e);
    }

    @Override
    public Observable<List<Entity>> onCreateRequest(boolean isRefresh, int page) {
        // Sends the current tag and type, the page, and the ids of the first and last feeds held,
        // which are null when the list has none.
        return DataManager.getInstance().getPictureTagList(switchType.getCurrentTag(), switchType.getType(), page,findFirstItem(),findLastItem())
                .map(RxUtils.checkResultToData());
    }

    /**
     * Id of the first Feed in dataList as found by EntityUtils, or null when there is none.
     */
    public String findFirstItem() {
        Feed feed = EntityUtils.findFirstFeedType(dataList);
        return feed == null ? null : feed.getId();
    }
    public String findLastItem() {
        Feed feed = EntityUtils.findLastFeedType(dataList);
        return feed == null ? null : feed.getId();
    }

    @Subscribe
    public void onLikeChange(FeedLikeEvent event) {
        // Rebuilds the matching feed with the like flag set to 1 or 0, plus the new count and
        // recent likers; an unknown id is ignored.
        List<Entity> dataList = getDataList();
        int index = FeedUtils.findFeedIndexById(dataList, event.getId());
        if (index >= 0) {
            Feed feed = (Feed) dataList.get(index);
            Feed.Builder builder = Feed.newBuilder(feed);
            if (event.isLiked()) {
                builder.userAction(UserAction.newBuilder(feed.getUserAction()).like(1).build());
            } else {
                builder.userAction(UserAction.newBuilder(feed.getUserAction()).like(0).build());

            }
            builder.likeNum(event.getResult().getCount());
            builder.recentLikeList(event.getResult().getRecentLikeList());
            // The swap is made with the list callback muted, and only that item is notified by
            // hand at index + 1, past the header.
            setNotifyAdapter(false);
            dataList.set(index, builder.build());
            setNotifyAdapter(true);
            getRecyclerView().getAdapter().notifyItemChanged(index + 1);
        }
    }

    @Subscribe
    public void onFeedRecommendChange(FeedRecommendEvent event) {
        List<Entity> feedList = getDataList();
        int index = FeedUtils.findFeedIndexById(feedList, event.getId());
        if (index >= 0) {
            // The feed is first replaced with the handled copy.
            feedList.set(index, event.handleEvent((Feed) feedList.get(index)));
        }
        // On the recommend type the feed just updated is then removed from the list.
        if(index >= 0 && TextUtils.equals(switchType.getType(),"recommend")){
            getDataList().remove(index);
        }
    }

    @Subscribe
    public void onFeedDeleted(FeedDeleteEvent event) {
        // Removes the deleted feed if it is held; an unknown id is ignored.
        int index = FeedUtils.findFeedIndexById(getDataList(), event.id);
        if (index >= 0) {
            getDataList().remove(index);
        }
    }

    @Subscribe
    public void onFeedFavoriteChange(FeedFavoriteEvent event) {
        List<Entity> feedList = getDataList();
        int index = FeedUtils.findFeedIndexById(feedList, event.getId());
        if (index >= 0) {
            feedList.set(index, event.handleEvent((Feed) feedList.get(index)));
        }
    }

    /**
     * Changes only the type; the click handlers clear the tag themselves.
     */
    private void switchPicType(String switchType){
        this.switchType.setType(switchType);
    }

    /**
     * Header adapter: inflates the switch bar, binds it to switchType and makes it span both
     * columns.
     */
    private class TitleAdapter extends SectionedAdapter {

        public TitleAdapter(RecyclerView.Adapter mAdapter) {
            super(mAdapter);
        }

        @Override
        public RecyclerView.ViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_picture_switch, parent, false);
            return new SwitchPictureViewHolder(view, new ItemActionHandler() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, View view) {
                    // A new load starts only if refresh is enabled and none is running. Otherwise
                    // the tap is dropped here, before the type, tag or key change.
                    if(!getSwipeRefreshLayout().isEnabled()||getSwipeRefreshLayout().isRefreshing()){
                        return ;
                    }
                    // Each of the five buttons clears the tag and sets one type; any other view id
                    // leaves both unchanged.
                    switch (view.getId()) {
                        default:break;
                        case R.id.click_1:{
                            switchType.setCurrentTag("");
                            switchPicType("recommend");
                            break;
                        }
                        case R.id.click_2:{
                            switchType.setCurrentTag("");
                            switchPicType("hot");
                            break;
                        }
                        case R.id.click_3:{
                            switchType.setCurrentTag("");
                            switchPicType("splash");
                            break;
                        }
                        case R.id.click_4:{
                            switchType.setCurrentTag("");
                            switchPicType("newest");
                            break;
                        }
                        case R.id.click_5:{
                            switchType.setCurrentTag("");
                            switchPicType("2k");
                            break;
                        }
                    }
                    // A tap that leaves tag plus type equal to the last reload does nothing;
                    // tapping "hot" twice gives "hot" both times, so the second tap returns here.
                    if(TextUtils.equals(signTagOrType,switchType.getCurrentTag()+switchType.getType())){
                        return;
                    }
                    // The spinner starts at once; after 800 ms the list is cleared, the page set
                    // back to 1 and the data reloaded for the new type.
                    getSwipeRefreshLayout().setRefreshing(true);
                    signTagOrType = switchType.getCurrentTag()+switchType.getType();
                    getSwipeRefreshLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getDataList().clear();
                            setPage(1);
                            reloadData();
                        }
                    },800);

                }
            });
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Only the holder at layout position 0, the header, is made full span.
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams
                    && holder.getLayoutPosition() == 0) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }

        @Override
        public void onBindSectionViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((BindingViewHolder) holder).bindTo(switchType);
        }

    }

    /**
     * Spacing around grid items; the header gets only a bottom gap.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        private int chaSpace;

        public SpacesItemDecoration(int space) {
            this.space = space;
            // About 3 px, rounded through dp and back; it is taken off the top gap of each item.
            chaSpace=DisplayUtils.dp2px(getActivity(),DisplayUtils.px2dp(getActivity(),3));
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = 0;
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = space;
            } else {
                // Items get space on every side except a smaller top; with space 9 and chaSpace 3,
                // the top is 6.
                outRect.top = space - chaSpace;
                outRect.left = space;
                outRect.right = space;
                outRect.bottom = space;
            }
        }
    }


    private class DataAdapter extends RecyclerView.Adapter<BindingViewHolder> {
        private FragmentBindingComponent component;

        public DataAdapter(Fragment fragment) {
            component = new FragmentBindingComponent(fragment);
            // With ids not stable, RecyclerView does not use getItemId to match items across
            // changes.
            setHasStableIds(false);
        }

        @Override
        public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(viewType, parent, false);
            // Only the wallpaper layout is handled, and getItemViewType returns it for every
            // position.
            switch (viewType) {
                case R.layout.item_wallpaper_stragg:
                    return new WallpaperViewHolder(switchType,view, component, null);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(BindingViewHolder holder, int position) {
            Entity entity = getDataList().get(position);
            holder.bindTo(entity);
        }

        @Override
        public long getItemId(int position) {
            Entity entity = getDataList().get(position);
            return entity.getEntityTypeId();
        }

        @Override
        public int getItemCount() {
            return getDataList().size();
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.item_wallpaper_stragg;

        }
    }

}
