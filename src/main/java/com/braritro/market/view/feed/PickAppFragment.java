/*
 * Lists the account's mobile apps and hands the package name of the tapped app back to the
 * activity that started this screen. When the activity is created, it styles the list and calls
 * refreshData. refreshData reads the app list inside an Observable, sorts it by last update time
 * with the newest first, and appends it to the data list through the schedulers from
 * RxSchedulers.applySchedulers. Each row is an AppViewHolder. Its click listener sets the activity
 * result and finishes the activity.
 */
package com.braritro.market.view.feed;

import android.app.Activity;
import android.content.Intent;
import androidx.databinding.DataBindingComponent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.app.EmptySubscriber;
import com.braritro.market.databinding.ItemPickAppBinding;
import com.braritro.market.manager.AccountManager;
import com.braritro.market.model.MobileApp;
import com.braritro.market.util.ClickBinder;
import com.braritro.market.util.RxSchedulers;
import com.braritro.market.view.base.refresh.LocalDataFragment;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.OnItemClickListener;
import com.braritro.market.widget.decoration.DividerDecorationBuilder;
import com.braritro.market.widget.decoration.DividerItemDecoration;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class PickAppFragment extends LocalDataFragment<MobileApp> {


    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The divider is keyed to item_pick_app, the only row layout, so every row gets the 1dp
        // horizontal divider.
        getActivity().setTitle(getString(R.string.title_pick_app));
        DividerItemDecoration itemDecoration = DividerDecorationBuilder.with(getActivity())
                .addDivider(R.layout.item_pick_app, R.drawable.divider_content_background_horizontal_1dp)
                .build();
        getRecyclerView().addItemDecoration(itemDecoration);
        getRecyclerView().setBackgroundColor(AppHolder.getAppTheme().getContentBackgroundColor());
        // The first load starts only after the list view is styled, so the rows never appear
        // unstyled.
        refreshData();

    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so the layout resource id doubles as the view type that
        // onCreateViewHolder inflates.
        return R.layout.item_pick_app;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getActivity()).inflate(viewType, parent, false);
        return new AppViewHolder(view, getComponent(), new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view) {
                super.onItemClick(holder, view);
                // The app is taken from the data list at the holder's adapter position, so the
                // index follows the sorted order; the package name goes back under the extra key
                // "pick_result".
                String text = getDataList().get(holder.getAdapterPosition()).getPackageName();
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("pick_result", text));
                getActivity().finish();
            }
        });
    }


    public void refreshData() {
        Observable
                .create(new Observable.OnSubscribe<List<MobileApp>>() {
                    @Override
                    public void call(Subscriber<? super List<MobileApp>> subscriber) {
                        try {
                            // The sort below reorders this returned list in place.
                            List<MobileApp> myApps = AccountManager.getInstance().getMobileAppList();
                            // Most recently updated apps first
                            Collections.sort(myApps, new Comparator<MobileApp>() {
                                @Override
                                public int compare(MobileApp lhs, MobileApp rhs) {
                                    // rhs is compared before lhs to get descending order, and
                                    // Long.signum folds the long difference to -1, 0 or 1 for the
                                    // int result; with times 500 and 900, compare gives
                                    // signum(900-500)=1, so the 900 app comes first.
                                    return Long.signum(rhs.getLastUpdateTime() - lhs.getLastUpdateTime());
                                }
                            });
                            // The whole sorted list is emitted as a single item.
                            subscriber.onNext(myApps);
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                        subscriber.onCompleted();
                    }
                })
                .compose(RxSchedulers.<List<MobileApp>>applySchedulers())
                .subscribe(new EmptySubscriber<List<MobileApp>>() {
                    @Override
                    public void onNext(List<MobileApp> apps) {
                        // The sorted apps are appended after anything already in the data list,
                        // not swapped in for it.
                        getDataList().addAll(apps);
                    }
                });
    }

    public static class AppViewHolder
            extends BindingViewHolder {


        public AppViewHolder(
                View itemView,
                DataBindingComponent component,
                OnItemClickListener itemClickListener
        ) {
            super(itemView, component, itemClickListener);
        }

        @Override
        public void bind(Object data) {
            // The cast holds because onCreateViewHolder always inflates item_pick_app, so the
            // binding is that layout's generated class.
            final ItemPickAppBinding binding = (ItemPickAppBinding) getBinding();
            binding.setApp((MobileApp) data);
            ClickBinder.bindClick(binding.getRoot(), this);
            // Applies the new app to the views now instead of on the next frame, so a recycled row
            // never shows the previous app.
            binding.executePendingBindings();
        }

    }
}
