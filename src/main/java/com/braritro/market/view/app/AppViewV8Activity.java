/*
 * Hosts an app's page: it builds the presenter and view model, binds the layout, attaches
 * AppViewFragment and loads the app from the intent's id or package name. When the app arrives it
 * sets the title, rebuilds the fragment's sections and requests the first comment page. Comment
 * and follow results refresh the fragment's list, and errors show as toasts. Download events for
 * this app's package and the package-added broadcast re-notify the view model so the bar below
 * rebinds. Both listeners are registered in onCreate and removed in onDestroy.
 */
package com.braritro.market.view.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.braritro.market.R;
import com.braritro.market.binding.ContextBindingComponent;
import com.braritro.market.databinding.AppViewV8Binding;
import com.braritro.market.model.Feed;
import com.braritro.market.model.ServiceApp;
import com.braritro.market.util.DownloadEventListener;
import com.braritro.market.view.base.BaseActivity;
import com.braritro.market.viewholder.StateViewHolder;
import com.braritro.market.widget.ToastUtils;

import java.util.List;

import event.DownloadEvent;

/**
 * An app's page: the app (by its id or package name) with its sections and comments
 * (AppViewFragment), and its download or open button in the bar below.
 */
public class AppViewV8Activity extends BaseActivity implements AppViewContract.View {

    /**
     * Either extra may be absent; getStringExtra then gives null, which is passed to the load as
     * is.
     */
    public static final String KEY_APK_ID = "APK_ID";
    public static final String KEY_PACKAGE_NAME = "PACKAGE_NAME";

    private AppViewV8Binding binding;
    private AppViewPresenter presenter;
    private AppViewViewModel viewModel;
    private AppViewFragment fragment;
    // The download of the app moves: its button in the bar below is bound again.
    private final DownloadEventListener downloadListener = new DownloadEventListener() {
        @Override
        public void onEvent(DownloadEvent event) {
            ServiceApp app = presenter.getServiceApp();
            // Events arriving before the app loads are ignored, and the view model is notified
            // only when dispatchEvent returns true for this app's package.
            if (app != null && StateViewHolder.dispatchEvent(event, app.getPackageName())) viewModel.updateServiceApp();
        }
    };
    // An app is installed (as the original market's AppViewActivity follows it): the bar is bound again.
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewModel.updateServiceApp();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AppViewPresenter(this);
        viewModel = new AppViewViewModel(presenter);
        // The presenter must exist before the view model, since the view model reads every value
        // from it.
        binding = DataBindingUtil.setContentView(this, R.layout.app_view_v8, new ContextBindingComponent(this));
        binding.setViewModel(viewModel);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        // A fragment restored with the activity gets this presenter and view model again.
        fragment = (AppViewFragment) getSupportFragmentManager().findFragmentById(R.id.app_view_recycler);
        if (fragment == null) {
            fragment = AppViewFragment.newInstance(getIntent());
            getSupportFragmentManager().beginTransaction().add(R.id.app_view_recycler, fragment).commitNow();
        }
        fragment.setPresenter(presenter);
        fragment.setViewModel(viewModel);
        // The load starts only after the fragment has its presenter and view model, because the
        // result calls back into the fragment.
        presenter.loadServiceApp(getIntent().getStringExtra(KEY_APK_ID), getIntent().getStringExtra(KEY_PACKAGE_NAME));
        // Notifies at once so the layout reads the loading flag as true while the request runs.
        viewModel.updateServiceApp();
        downloadListener.register();
        // RECEIVER_NOT_EXPORTED keeps the receiver from taking broadcasts that other apps send.
        ContextCompat.registerReceiver(this, packageReceiver, new IntentFilter("com.braritro.market.action.PACKAGE_ADDED"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        // Cancels the presenter's requests first so their callbacks stop reaching this activity's
        // views.
        presenter.cancelLoad();
        super.onDestroy();
        downloadListener.unregister();
        unregisterReceiver(packageReceiver);
    }

    public AppViewFragment getFragment() {
        return fragment;
    }

    @Override
    public void onServiceAppLoaded(ServiceApp serviceApp, Throwable e) {
        // Notified on error as well, so the loading state clears either way.
        viewModel.updateServiceApp();
        binding.loadingView.setVisibility(View.GONE);
        if (e != null) {
            ToastUtils.showError(this, e);
            return;
        }
        getSupportActionBar().setTitle(serviceApp.getAppName());
        fragment.updateSections();
        // Comments are requested only after a successful load, from the presenter's current page
        // and with no ordering given.
        presenter.loadComment(serviceApp.getApkId(), null);
    }

    @Override
    public void onCommentLoaded(List<Feed> comments, Throwable e) {
        if (e != null) {
            ToastUtils.showError(this, e);
        } else {
            fragment.updateRecyclerView();
        }
    }

    @Override
    public void onFollowAppComplete(boolean follow, Throwable e) {
        if (e != null) {
            ToastUtils.showError(this, e);
        } else {
            fragment.updateRecyclerView();
        }
    }
}
