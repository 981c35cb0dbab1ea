/*
 * Shows a two-column staggered grid of wallpaper entities for one picture type, taken from the
 * arguments (default "newest"), and loads pages through the async-list base class. Each response
 * is put at the front of the list on refresh and at the end on load-more. clearAllData only marks
 * the list, and the old items are cleared when the next non-empty response arrives. Between
 * onCreate and onDestroy the fragment listens on EventBus for like, recommend, favorite and delete
 * events and patches the matching feed in place.
 */
package com.braritro.market.view.wallpaper;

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
import com.braritro.market.event.FeedDeleteEvent;
import com.braritro.market.event.FeedFavoriteEvent;
import com.braritro.market.event.FeedLikeEvent;
import com.braritro.market.event.FeedRecommendEvent;
import com.braritro.market.event.SwitchType;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.model.UserAction;
import com.braritro.market.network.Result;
import com.braritro.market.util.DisplayUtils;
import com.braritro.market.util.EntityUtils;
import com.braritro.market.util.FeedUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.view.base.asynclist.SimpleAsyncListFragment;
import com.braritro.market.view.feed.FeedContract;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.ItemActionHandler;
import com.braritro.market.viewholder.WallpaperViewHolder;
import com.braritro.market.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PictureTagListFragment extends SimpleAsyncListFragment<Result<List<Entity>>, Entity> implements PictureContract.View, FeedContract.View {

    /**
     * Keys for the saved-state bundle; KEY_PIC_TYPE is also the argument key written by
     * newInstance.
     */
    private static final String KEY_DATA = "DATA";
    private static final String KEY_PIC_TYPE = "PIC_TYPE";

    private ObservableArrayList<Entity> dataList = new ObservableArrayList<>();
    private String picType;
    private SwitchType switchType;

    /**
     * Set by clearAllData and read by the next onRequestResponse, which resets it whether or not
     * data came back.
     */
    private boolean shouldDeleteAllOnNextDataLoaded;

    public static PictureTagListFragment newInstance(String pic_type) {
        Bundle args = new Bundle();
        args.putString(KEY_PIC_TYPE, pic_type);
        PictureTagListFragment f = new PictureTagListFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchType = new SwitchType();
        picType = getArguments().getString(KEY_PIC_TYPE);
        // A null or empty argument falls back to the "newest" type.
        if (TextUtils.isEmpty(picType))picType = "newest";
        switchType.setType(picType);
        if (savedInstanceState != null) {
            // The class loader must be set so the parcelable Entity list can be rebuilt from the
            // bundle.
            savedInstanceState.setClassLoader(getClass().getClassLoader());
            ArrayList<Entity> data = savedInstanceState
                    .getParcelableArrayList(KEY_DATA);
            if (data != null) {
                dataList.addAll(data);
            }
            // A saved type wins over the argument; if none was saved, the argument value is kept.
            picType = savedInstanceState.getString(KEY_PIC_TYPE, picType);
            switchType.setType(picType);

        }
        // Registered here and unregistered in onDestroy, so events reach the fragment only while
        // it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean onRequestResponse(boolean isRefresh, Result<List<Entity>> data) {
        // A null or empty page counts as no data. The list is then left as it is, but a pending
        // clear is still dropped.
        boolean hasData = data.getData() != null && !data
                .getData().isEmpty();
        if (hasData) {

            // Clearing only when new items are present keeps an empty response from blanking the
            // screen.
            if (shouldDeleteAllOnNextDataLoaded) getDataList().clear();

            if (isRefresh) {
                getDataList().addAll(0, data.getData());
                // When UiUtils.canScrollDown reports false, the view scrolls to the top so the new
                // items are shown.
                if (!UiUtils.canScrollDown(getRecyclerView())) {
                    getRecyclerView().smoothScrollToPosition(0);
                }
            } else {
                int startIndex = getDataList().size();
                getDataList().addAll(data.getData());
                // Refreshes the item just before the appended block; for example, with 10 existing
                // items it notifies position 9.
                getAdapter().notifyItemChanged(startIndex - 1);
            }

        }
        shouldDeleteAllOnNextDataLoaded = false;
        updateContentUI();
        // Tells the base class whether this page held any items.
        return hasData;
    }

    @Subscribe
    public void onLikeChange(FeedLikeEvent event) {
        List<Entity> dataList = getDataList();
        // A negative index means the feed isn't in this list, so the event is ignored.
        int index = FeedUtils.findFeedIndexById(dataList, event.getId());
        if (index < 0)
            return;

        Feed oldFeed = (Feed) dataList.get(index);
        Feed.Builder feedBuilder = Feed.newBuilder(oldFeed);
        if (event.isLiked()) {
            // Only the like flag changes, set to 1 or 0; the rest of the old user action is copied
            // over.
            feedBuilder.userAction(UserAction.newBuilder(oldFeed.getUserAction()).like(1).build());

        } else {
            feedBuilder.userAction(UserAction.newBuilder(oldFeed.getUserAction()).like(0).build());
        }
        feedBuilder.likeNum(event.getResult().getCount());
        feedBuilder.recentLikeList(event.getResult().getRecentLikeList());

        // Auto-notify is off during the set so that only the explicit notification below fires.
        // That notification uses index + 1, so data index 3 refreshes adapter position 4.
        setAutoNotify(false);
        dataList.set(index, feedBuilder.build());
        setAutoNotify(true);
        getRecyclerView().getAdapter().notifyItemChanged(index + 1);
    }

    @Subscribe
    public void onFeedRecommendChange(FeedRecommendEvent event) {
        List<Entity> dataList = getDataList();
        int index = FeedUtils.findFeedIndexById(dataList, event.getId());
        if (index >= 0) {
            // The event builds the replacement feed from the current one.
            dataList.set(index, event.handleEvent((Feed) dataList.get(index)));
        }
    }

    @Subscribe
    public void onFeedDeleted(FeedDeleteEvent event) {
        int i = FeedUtils.findFeedIndexById(getDataList(), event.id);
        if (i >= 0) {
            getDataList().remove(i);
        }
    }

    @Subscribe
    public void onFeedFavoriteChange(FeedFavoriteEvent event) {
        List<Entity> dataList = getDataList();
        int index = FeedUtils.findFeedIndexById(dataList, event.getId());
        if (index >= 0) {
            dataList.set(index, event.handleEvent((Feed) dataList.get(index)));
        }

        // A feed that is no longer a favorite is updated and then removed from this list.
        if (index >= 0 && event.isfavorite() == false) {
            dataList.remove(index);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setAutoUpdateContentUiOnDataChanged(true);
        // Two vertical spans; this gap strategy lets items move between columns to fill gaps left
        // by uneven heights.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        setLayoutManager(manager);
        // With clipping off, items scroll through the 5dp padding set below instead of being cut
        // at it.
        getRecyclerView().setClipToPadding(false);

        // The spacing is one pixel, turned into dp and increased by 4dp, then converted back to
        // pixels.
        float decorationWidth = DisplayUtils.dp2px(getActivity(),
                DisplayUtils.px2dp(getActivity(), 1)+4);

        SpacesItemDecoration decoration = new SpacesItemDecoration((int) decorationWidth);

        getRecyclerView().setPadding(DisplayUtils.dp2px(getActivity(), 5),
                DisplayUtils.dp2px(getActivity(), 5),
               DisplayUtils.dp2px(getActivity(), 5),
                DisplayUtils.dp2px(getActivity(), 5));
        getRecyclerView().addItemDecoration(decoration);
        getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        // A zero change duration makes in-place updates, such as the like refresh, apply without
        // the change animation.
        getRecyclerView().getItemAnimator().setChangeDuration(0);

        getRecyclerView().setBackgroundColor(AppHolder.getAppTheme().getContentBackgroundColor());


        setRefreshEnable(true);
        setLoadMoreEnable(true);


        // Data loads here only if the fragment is visible to the user at this point.
        if (getUserVisibleHint()) {
            initData();
        }
    }

    @Override
    protected void onRequestFailure(boolean isRefresh, Throwable throwable) {
        // A failure only shows an error toast; the current list stays as it was.
        Toast.error(getActivity(), throwable);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the same wallpaper layout, which is also the view type passed to
        // onCreateViewHolder.
        return R.layout.item_wallpaper_stragg;
    }

    @Override
    protected boolean shouldShowList() {
        return getDataList().size() > 0;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        // Any view type other than the wallpaper layout leaves the result null.
        BindingViewHolder result = null;
        switch (viewType) {
            case R.layout.item_wallpaper_stragg:
                result = new WallpaperViewHolder(switchType, view, getComponent(), new ItemActionHandler());
                break;
        }
        return result;
    }

    @Override
    public String findFirstItem() {
        // Returns the id of the first Feed-typed entity, or null when the list holds none.
        Feed firstFeed = EntityUtils.findFirstFeedType(getDataList());
        return firstFeed == null ? null : firstFeed.getId();
    }

    @Override
    public String findLastItem() {
        Feed lastFeed = EntityUtils.findLastFeedType(getDataList());
        return lastFeed == null ? null : lastFeed.getId();
    }

    @Override
    public void clearAllData() {
        // The items stay visible until the next non-empty response clears them in
        // onRequestResponse.
        shouldDeleteAllOnNextDataLoaded = true;
    }

    /**
     * Gives every item the same left, right and bottom gap and a smaller top gap.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;
        private int chaSpace;

        public SpacesItemDecoration(int space) {
            this.space = space;
            // Three pixels, turned into dp and back to pixels, are taken off the top gap.
            chaSpace = DisplayUtils.dp2px(getActivity(), DisplayUtils.px2dp(getActivity(), 3));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // The top gap is space minus chaSpace, so items sit a little closer vertically than
            // horizontally.
            outRect.top = space - chaSpace;
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;


        }
    }

}
