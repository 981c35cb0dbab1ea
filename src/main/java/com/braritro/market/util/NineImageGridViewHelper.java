/*
 * Lays out up to nine feed images in a RecyclerView grid, shows their thumbnails, and plays the
 * GIF sources one at a time in turn. One helper is cached on the view's tag, and new data comes in
 * through init, which resizes the grid, rebinds the adapter and resets the GIF rotation. Each
 * holder asks the GifControlHandler whether its position may show its GIF. When that GIF finishes,
 * the handler moves to the next GIF position and rebinds both cells. While the view is attached,
 * the handler listens for activity pause and resume events on EventBus, and a static map keeps the
 * current GIF position across pauses and helper rebuilds.
 */
package com.braritro.market.util;

import android.app.Activity;
import android.content.Context;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.binding.ContextBindingComponent;
import com.braritro.market.databinding.ItemFeedImageBinding;
import com.braritro.market.event.ActivityPauseEvent;
import com.braritro.market.event.ActivityResumeEvent;
import com.braritro.market.manager.ActionManagerCompat;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.ItemActionHandler;
import com.braritro.market.widget.AutoMeasureRecyclerView;
import com.braritro.market.widget.view.ControlGifImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NineImageGridViewHelper {

    /**
     * Holds the current GIF position for each source list, keyed by mSources.hashCode(); since a
     * List's hash code comes from its elements, any helper showing the same URLs in the same order
     * shares the saved position.
     */
    private static SparseIntArray sProgressMap = new SparseIntArray();
    private ContextBindingComponent mComponent;

    private AutoMeasureRecyclerView mRecyclerView;
    private List<String> mThumbnails;
    private List<String> mSources;
    private List<String> mMiddleSize;

    private GridLayoutManager mGridLayoutManager;

    private GifControlHandler mHandler;
    private View.OnClickListener mEmptyListener;

    /**
     * Sets up the three-column grid once per view; callers go through from(), so decorations and
     * listeners are not added twice.
     */
    private NineImageGridViewHelper(final AutoMeasureRecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        mGridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 3);
        mComponent = new ContextBindingComponent(recyclerView.getContext());
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        RecyclerView.ItemDecoration gridItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Each cell is inset by half the divider width on every side, so two neighbours
                // sit one full divider apart; for example, a divider of 10 gives 5 per side and a
                // 10-pixel gap.
                int padding = recyclerView.getDividerWidth() / 2;
                outRect.set(padding, padding, padding, padding);
            }
        };
        recyclerView.addItemDecoration(gridItemDecoration);

        // The negative margin of half a divider cancels the outer inset, so the outer cells line
        // up with the view's edges; the layout params must be MarginLayoutParams or the cast
        // throws.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        int w = -recyclerView.getDividerWidth() / 2;
        layoutParams.setMargins(w, w, w, w);

        mHandler = new GifControlHandler();

        // The handler is registered on EventBus only while the view is in a window, so a detached
        // grid stops reacting to pause and resume events.
        mRecyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!EventBus.getDefault().isRegistered(mHandler))
                    EventBus.getDefault().register(mHandler);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (EventBus.getDefault().isRegistered(mHandler))
                    EventBus.getDefault().unregister(mHandler);
            }
        });

        // The listener only fires on later attach changes, so a view that is already attached at
        // construction is registered here; the isRegistered checks prevent a second registration.
        if (mRecyclerView.isAttachedToWindow() && !EventBus.getDefault().isRegistered(mHandler))
            EventBus.getDefault().register(mHandler);
    }

    public static NineImageGridViewHelper from(AutoMeasureRecyclerView recyclerView) {
        // The helper is stored on the view under R.id.tag_1, so a recycled view reuses its
        // existing helper.
        NineImageGridViewHelper helper = (NineImageGridViewHelper) recyclerView.getTag(R.id.tag_1);
        if (helper == null) {
            helper = new NineImageGridViewHelper(recyclerView);
            recyclerView.setTag(R.id.tag_1, helper);
        }
        return helper;
    }

    /**
     * This must be called before the grid binds, because the adapter and handler read these lists;
     * mSources is indexed by thumbnail position, so it needs at least as many entries as
     * mThumbnails.
     */
    public NineImageGridViewHelper init(List<String> thumbnails, List<String> middleSize, List<String> source) {
        this.mThumbnails = thumbnails;
        this.mSources = source;
        this.mMiddleSize = middleSize;
        resetData();
        return this;
    }

    public void setEmptyListener(View.OnClickListener emptyListener) {
        mEmptyListener = emptyListener;
    }

    /**
     * The grid is sized before binding, and notifyDataSetChanged only schedules a rebind, so
     * resetting the handler afterwards still takes effect before any cell reads the current GIF
     * index.
     */
    private void resetData() {
        setupLayoutSize();
        if (mRecyclerView.getAdapter() == null)
            mRecyclerView.setAdapter(new ImageGridAdapter());
        else {
            ImageGridAdapter adapter = (ImageGridAdapter) mRecyclerView.getAdapter();
            adapter.notifyDataSetChanged();
        }
        mHandler.reset();
    }

    private void setupLayoutSize() {
        int x = 3;
        List<String> dataArray = mThumbnails;
        // Two or four images use two columns and other counts use three, with rows rounded up; for
        // example, 5 images give 3 columns and 5/3+1 = 2 rows, while 4 images give 2 columns and 2
        // rows.
        if (dataArray.size() == 4 || dataArray.size() == 2) x = 2;
        mGridLayoutManager.setSpanCount(x);
        int y = dataArray.size()/x + (dataArray.size() % x == 0 ? 0 : 1);
        mRecyclerView.setNumColumns(x);
        mRecyclerView.setNumRows(y);
    }

    private Context getContext() {
        return mRecyclerView.getContext();
    }

    private class ImageGridAdapter extends RecyclerView.Adapter<ImageViewHolder> {

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemFeedImageBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), ImageViewHolder.LAYOUT_ID, parent, false, mComponent);
            return new ImageViewHolder(binding.getRoot(), mComponent, null);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            // Positions past the last thumbnail are padding cells added by getItemCount, and they
            // bind as empty.
            if (position >= mThumbnails.size()) {
                holder.bindTo(null);
            } else
                holder.bindTo(mThumbnails.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            return ImageViewHolder.LAYOUT_ID;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // Pad the count up to full rows of three, leaving empty cells at the end
            int count = mThumbnails.size();
            // Three or fewer items are not padded; for example, 5 becomes ((5-1)/3+1)*3 = 6 and 7
            // becomes 9.
            if (count > 3) count = ((count - 1) / 3 + 1) * 3;
            return count;
        }
    }

    private class ImageViewHolder extends BindingViewHolder implements ControlGifImageView.Callback {

        public static final int LAYOUT_ID = R.layout.item_feed_image;

        public ImageViewHolder(View itemView, DataBindingComponent component, ItemActionHandler itemActionHandler) {
            super(itemView, component, itemActionHandler);
        }

        @Override
        public void bindTo(Object item) {
            ItemFeedImageBinding binding = (ItemFeedImageBinding) getBinding();
            if (item != null) {
                String thumbnail = (String) item;
                String source = mSources.get(getAdapterPosition());
                binding.imageView.setCallBack(this);
                // Only the cell at the handler's current index gets its GIF source, and only when
                // the setting allows loading source photos; every other cell shows its thumbnail
                // with the GIF cleared, so a recycled view does not keep an earlier GIF. The
                // extension check ignores case.
                if (source.toLowerCase().endsWith(".gif") && AppHolder.getAppSetting().shouldLoadSourcePhoto()
                        && getAdapterPosition() == mHandler.getCurrentLoadIndex()) {
                    binding.setGifImage(source);
                    binding.setImgUrl(thumbnail);
                } else {
                    binding.setImgUrl(thumbnail);
                    binding.setGifImage(null);
                }
                // Tapping opens the photo viewer with all source and middle-size URLs, starting at
                // this cell's position.
                ViewUtil.clickListener(binding.imageView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionManagerCompat.startPhotoViewActivity(UiUtils.getActivity(ImageViewHolder.this.getContext()),
                                mSources.toArray(new String[mSources.size()]),
                                mMiddleSize.toArray(new String[mMiddleSize.size()]), getAdapterPosition());
                    }
                });
                // Filled cells clear the root listener, so a recycled view does not keep the
                // empty-cell listener.
                ViewUtil.clickListener(binding.getRoot(), null);
                binding.executePendingBindings();
            } else {
                // Padding cells pass their taps to mEmptyListener, which may be null.
                ViewUtil.clickListener(binding.getRoot(), mEmptyListener);
                binding.executePendingBindings();
            }
        }

        @Override
        public void onGifLoaded() {
            ItemFeedImageBinding binding = (ItemFeedImageBinding) getBinding();
            binding.progressBar.onDownloaded();
            mHandler.onPositionGifLoad(getAdapterPosition());
        }

        @Override
        public void onGifDisplayFinish() {
            // Reporting the end of playback is what moves the rotation on to the next GIF.
            mHandler.onPositionGifDisplayFinish(getAdapterPosition());
        }
    }

    private class GifControlHandler {

        /**
         * This is the adapter position allowed to play its GIF; -1 means none, both before a GIF
         * is found and while the activity is paused.
         */
        private int mCurrentLoadIndex = -1;
        /**
         * Lists the positions of the GIF sources in ascending order, rebuilt by reset.
         */
        private List<Integer> mGifIndex = new ArrayList<>(9);
        private boolean mIsResume = true;
        private Runnable mRunnable;

        public void onPositionGifLoad(int position) {
        }

        public void onPositionGifDisplayFinish(final int position) {
            // Only the cell that is currently playing may advance the rotation, and not while
            // paused; with GIFs at [1, 4, 7], finishing 4 selects 7 and finishing 7 wraps to 1,
            // while with a single GIF the index stays the same and nothing is rebound.
            if (position == mCurrentLoadIndex && mIsResume) {
                // Advance to the next gif, wrapping around to the first one
                int index = mGifIndex.indexOf(mCurrentLoadIndex);
                if (index < mGifIndex.size() - 1)
                    mCurrentLoadIndex = mGifIndex.get(index + 1);
                else if (mGifIndex.size() > 0)
                    mCurrentLoadIndex = mGifIndex.get(0);
                if (position != mCurrentLoadIndex) {
                    // The rebind is posted to the view's queue instead of running inside the
                    // callback; it saves the new position, rebinds the finished cell to its
                    // thumbnail and the next cell to start its GIF, and the bounds check skips
                    // positions outside the current sources.
                    mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (mRecyclerView.getAdapter() != null && mCurrentLoadIndex < mSources.size() && mCurrentLoadIndex >= 0) {
                                sProgressMap.put(mSources.hashCode(), mCurrentLoadIndex);
                                mRecyclerView.getAdapter().notifyItemChanged(position);
                                mRecyclerView.getAdapter().notifyItemChanged(mCurrentLoadIndex);
                            }
                        }
                    };
                    mRecyclerView.post(mRunnable);
                }
            }
        }

        @Subscribe
        public void onActivityResume(ActivityResumeEvent event) {
            Activity activity = UiUtils.getActivity(mRecyclerView.getContext());
            // Events for other activities are ignored, as are events that arrive while this view's
            // activity is finishing.
            if(!activity.isFinishing()) {
                if (event.isSameActivity(activity)) {
                    mIsResume = true;
                    // Only a cleared index is restored, taken from the position saved on pause,
                    // and that cell is rebound to resume its GIF.
                    if (mRecyclerView.getAdapter() != null && mCurrentLoadIndex < 0) {
                        mCurrentLoadIndex = sProgressMap.get(NineImageGridViewHelper.this.mSources.hashCode(), mCurrentLoadIndex);
                        mRecyclerView.getAdapter().notifyItemChanged(mCurrentLoadIndex);
                    }
                }
            }
        }

        @Subscribe
        public void onActivityPause(ActivityPauseEvent event) {
            Activity activity = UiUtils.getActivity(mRecyclerView.getContext());
            if(!activity.isFinishing()){
                if (event.isSameActivity(activity)) {
                    mIsResume = false;
                    // Saves the playing position and then clears it, so the rebound cell falls
                    // back to its thumbnail while paused.
                    if (mRecyclerView.getAdapter() != null && mCurrentLoadIndex < mSources.size() && mCurrentLoadIndex >= 0) {
                        sProgressMap.put(mSources.hashCode(), mCurrentLoadIndex);
                        int preIndex = mCurrentLoadIndex;
                        mCurrentLoadIndex = -1;
                        mRecyclerView.getAdapter().notifyItemChanged(preIndex);
                    }
                }
            }
        }

        public int getCurrentLoadIndex() {
            return mCurrentLoadIndex;
        }

        /**
         * Cancels any pending rebind from the old data, then records every GIF position and starts
         * at the first one; for example, sources [a.jpg, b.GIF, c.gif] give [1, 2] and start at 1,
         * unless a position was saved for the same list.
         */
        private void reset() {
            mCurrentLoadIndex = -1;
            mGifIndex.clear();
            if (mRunnable != null) mRecyclerView.removeCallbacks(mRunnable);
            for (int i = 0, count = mSources.size(); i < count; i++) {
                if (mSources.get(i).toLowerCase().endsWith(".gif")) {
                    if (mCurrentLoadIndex == -1)
                        mCurrentLoadIndex = i;
                    mGifIndex.add(i);
                }
            }
            if (mCurrentLoadIndex >= 0)
                mCurrentLoadIndex = sProgressMap.get(mSources.hashCode(), mCurrentLoadIndex);
        }
    }
}
