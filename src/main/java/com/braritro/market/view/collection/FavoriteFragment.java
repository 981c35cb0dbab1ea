/*
 * Shows the user's favorites as a vertical list with dividers and merges each loaded page into the
 * shared data list. Refresh results are prepended, later pages are appended, and an empty result
 * reports that there is no more data. The first and last favorite ids are handed back to the
 * presenter as paging anchors. A long press on a row opens UnfavoriteDialog, whose action calls
 * the server on the IO schedulers and, on success, removes that same favorite object from the data
 * list.
 */
package com.braritro.market.view.collection;

import android.app.Activity;
import androidx.databinding.DataBindingComponent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.app.EmptySubscriber;
import com.braritro.market.databinding.ItemFavoriteBinding;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Favorite;
import com.braritro.market.network.Result;
import com.braritro.market.util.DisplayUtils;
import com.braritro.market.util.EntityUtils;
import com.braritro.market.util.LogUtils;
import com.braritro.market.util.RxUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.view.base.asynclist.SimpleAsyncListFragment;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.GenericBindHolder;
import com.braritro.market.viewholder.ItemActionHandler;
import com.braritro.market.widget.Toast;
import com.braritro.market.widget.decoration.ItemDecorations;
import com.braritro.market.widget.decoration.VerticalItemDecoration;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class FavoriteFragment extends SimpleAsyncListFragment<Result<List<Entity>>, Entity> implements FavoriteContract.View {
    /**
     * The fragment is built with an empty argument bundle, and nothing here reads arguments.
     */
    public static FavoriteFragment newInstance() {
        Bundle args = new Bundle();
        FavoriteFragment fragment = new FavoriteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is enabled before any load, because unFavorite removes from the data list without
        // notifying the adapter itself.
        setAutoUpdateContentUiOnDataChanged(true);
        setLayoutManager(new LinearLayoutManager(getActivity()));

        // The divider drawable is applied to rows of the favorite layout and, through last, also
        // after the final row.
        VerticalItemDecoration itemDecoration = ItemDecorations
                .vertical(getActivity())
                .type(R.layout.item_favorite, R.drawable.divider_content_background_horizontal_1dp)
                .last(R.drawable.divider_content_background_horizontal_1dp)
                .create();
        getRecyclerView().addItemDecoration(itemDecoration);
        // A zero change duration makes notifyItemChanged rebinds show at once instead of
        // animating.
        getRecyclerView().getItemAnimator().setChangeDuration(0);
        getRecyclerView().setBackgroundColor(AppHolder.getAppTheme().getContentBackgroundColor());

        // Data loads here only if the fragment is currently visible to the user.
        if (getUserVisibleHint())
            initData();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so onCreateViewHolder can inflate viewType
        // directly. Any entity type other than "favorite" is logged and throws, so the data list
        // must hold only favorites.
        Entity entity = getDataList().get(position);
        String type = entity.getEntityType();

        if ("favorite".equals(type)) {
            return R.layout.item_favorite;
        } else {
            LogUtils.d("error viewType : %s", entity.toString());
            throw new RuntimeException("unknown type");
        }
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // The action handler is null because row clicks are handled in FavoriteViewHolder.onClick.
        return new FavoriteViewHolder(view, getComponent(), null);
    }

    @Override
    protected boolean onRequestResponse(boolean refresh, Result<List<Entity>> result) {
        int oldSize;
        boolean hasData = true;
        // Null or empty data adds nothing and returns false, but the content UI is still updated
        // below.
        if (result.getData() == null || result.getData().isEmpty()) {
            hasData = false;
        } else if (refresh) {
            // New results go to the front. For example, 3 new favorites on a 10-item list take
            // indices 0 to 2 and shift the old ones to 3 to 12. The list scrolls to the top only
            // when UiUtils.canScrollDown reports false.
            getDataList().addAll(0, result.getData());
            if (!UiUtils.canScrollDown(getRecyclerView()))
                getRecyclerView().smoothScrollToPosition(0);
        } else {
            // The size is read before appending so that the previous last row can be rebound. For
            // example, with 10 old items, position 9 is notified.
            oldSize = getDataList().size();

            getDataList().addAll(result.getData());
            getAdapter().notifyItemChanged(oldSize - 1);
        }

        updateContentUI();
        return hasData;
    }

    @Override
    protected void onRequestFailure(boolean refresh, Throwable throwable) {
        // A failure only shows an error toast and leaves the data list as it was.
        Toast.error(getActivity(), throwable);
    }

    @Override
    public String findFirstItem() {
        // Returns null when no favorite is found, so the request then carries no first-item
        // anchor.
        Favorite favorite = (Favorite) EntityUtils.findFirstItem(getDataList(), "favorite");
        return favorite == null ? null : favorite.getId();
    }

    @Override
    public String findLastItem() {
        // This is the counterpart of findFirstItem and supplies the id of the last favorite, or
        // null, as the other paging anchor.
        Favorite favorite = (Favorite) EntityUtils.findLastItem(getDataList(), "favorite");
        return favorite == null ? null : favorite.getId();
    }

    private void unFavorite(final Favorite favorite) {
        // The target type is wrapped in an Observable so that the unfavorite call is made only on
        // subscription, after applyIOSchedulers has been composed in.
        Observable.just(favorite.getTargetType())
                .flatMap(new Func1<String, Observable<Result<Integer>>>() {
                    @Override
                    public Observable<Result<Integer>> call(String type) {
                        return DataManager.getInstance()
                                .unFavorite(favorite.getTargetId(), type);
                    }
                })
                .compose(RxUtils.<Result<Integer>>applyIOSchedulers())
                .map(RxUtils.<Integer>checkResultToData())
                .subscribe(new EmptySubscriber<Integer>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors are shown against the application context rather than the
                        // fragment's activity.
                        Toast.error(AppHolder.getApplication(), e);
                    }

                    @Override
                    public void onNext(Integer result) {
                        super.onNext(result);
                        // The favorite is found again by identity because positions may have
                        // shifted while the request ran. If it is already gone, nothing is
                        // removed.
                        int position = getDataList().indexOf(favorite);
                        if (position >= 0) {
                            dataList.remove(position);
                        }
                    }
                });
    }

    /**
     * Binds one favorite row. As an inner class, it reaches the fragment's unFavorite and
     * activity.
     */
    public class FavoriteViewHolder extends GenericBindHolder<ItemFavoriteBinding, Favorite> {

        public static final int LAYOUT_ID = R.layout.item_favorite;

        public FavoriteViewHolder(View itemView, DataBindingComponent component, ItemActionHandler actionHandler) {
            super(itemView, component, actionHandler);
        }

        @Override
        public void bindToContent(Favorite item) {
            getBinding().setModel(item);
            // Without a title, the description gets no top margin. With a title, it gets 4dp
            // converted to pixels. Both branches set the margin because holders are recycled and
            // would otherwise keep the previous row's value.
            if (TextUtils.isEmpty(item.getTitle()))  {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getBinding().descriptionView.getLayoutParams());
                layoutParams.setMargins(0,0,0,0);
                getBinding().descriptionView.setLayoutParams(layoutParams);
                getBinding().descriptionView.requestLayout();
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getBinding().descriptionView.getLayoutParams());
                layoutParams.setMargins(0,DisplayUtils.dp2px(FavoriteFragment.this.getActivity(),4.0F),0,0);
                getBinding().descriptionView.setLayoutParams(layoutParams);
                getBinding().descriptionView.requestLayout();
            }
            // Applies the pending model binding now, so the row lays out with this item's data.
            getBinding().executePendingBindings();

            getBinding().itemView.setOnClickListener(this);

            // The runnable reads the holder's model when the action is picked, not the item passed
            // to this bind.
            getBinding().itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Activity activity = UiUtils.getActivity(getContext());
                    // The activity resolved from the context must be a FragmentActivity, or the
                    // cast below throws.
                    UnfavoriteDialog.newInstance()
                            .setRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    unFavorite(getBinding().getModel());
                                }
                            })
                            .show(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(), null);

                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);

            // Only clicks on item_view open the favorite's url. Other view ids do nothing beyond
            // super.onClick.
            switch (v.getId()) {
                case R.id.item_view: {
                    ActionManager
                            .startActivityByUrl(getContext(), getBinding().getModel().getUrl());
                    break;
                }
            }
        }
    }
}
