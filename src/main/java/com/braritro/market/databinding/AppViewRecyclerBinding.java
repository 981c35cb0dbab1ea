/*
 * Wraps the list view of an app page and carries an app view model for callers. Inside this
 * binding the model is only stored and returned, and no view reads it.
 */
package com.braritro.market.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.view.app.AppViewViewModel;

/** Binding of an app page's list (app_view_recycler). */
public class AppViewRecyclerBinding extends ViewsOnlyBinding {
    @NonNull public final RecyclerView recyclerView;
    @Nullable private AppViewViewModel mViewModel;

    public AppViewRecyclerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        recyclerView = root.findViewById(R.id.recycler_view);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Stores the model as given, null included; setting it causes no rebind or view update here.
     */
    public void setViewModel(@Nullable AppViewViewModel viewModel) {
        mViewModel = viewModel;
    }

    @Nullable
    public AppViewViewModel getViewModel() {
        return mViewModel;
    }
}
