/*
 * Screen for an app's forum, opened with a package name in the intent. onCreate builds the forum
 * presenter and its view model, restoring both from saved state, then binds the layout. It then
 * attaches or reuses the base-info fragment with a new AppViewPresenter, wires the buttons, and
 * starts loading the forum. onAppForumLoaded sets the title and the two comment tabs, and for a
 * forum of a downloadable app it loads that app so onServiceAppLoaded can refresh the base info.
 * Clicks that act on the forum do nothing until it has loaded.
 */
package com.braritro.market.view.app;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.braritro.market.R;
import com.braritro.market.binding.ContextBindingComponent;
import com.braritro.market.databinding.NewAppViewBinding;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.AppForum;
import com.braritro.market.model.Feed;
import com.braritro.market.model.ServiceApp;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.BaseActivity;
import com.braritro.market.widget.MultiMarketDialog;
import com.braritro.market.widget.ToastUtils;

import java.util.List;
import java.util.Map;

/**
 * An app's forum: the app's head with its followers, comments and follow button, the posts of
 * the forum in hot and newest tabs, and, for an app that the market offers, its base info
 * (AppViewBaseInfoFragment) and page. An app that the market doesn't offer opens in a market of the device.
 */
public class AppForumActivity extends BaseActivity implements AppForumContract.View, AppViewContract.View {

    /**
     * Intent extra naming the app's package, read in onCreate and used for every load and launch
     * on this screen.
     */
    public static final String KEY_PACKAGE_NAME = "PACKAGE_NAME";

    private NewAppViewBinding binding;
    private AppForumPresenter presenter;
    private AppForumViewModel viewModel;
    private AppViewPresenter appPresenter;
    private AppViewBaseInfoFragment baseInfoFragment;
    private String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the extra is absent and is passed on as it is.
        packageName = getIntent().getStringExtra(KEY_PACKAGE_NAME);
        presenter = new AppForumPresenter(this);
        presenter.onInitPresenterState(savedInstanceState);
        // The view model is built on the presenter, so the presenter is created and given its
        // saved state first.
        viewModel = new AppForumViewModel(this, presenter);
        viewModel.onInitPresenterState(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.new_app_view, new ContextBindingComponent(this));
        binding.setViewModel(viewModel);
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        appPresenter = new AppViewPresenter(this);
        // After a recreation the fragment manager already holds this fragment, so it is reused
        // instead of being added a second time.
        baseInfoFragment = (AppViewBaseInfoFragment) getSupportFragmentManager().findFragmentById(R.id.app_view_base_info_fragment);
        if (baseInfoFragment == null) {
            baseInfoFragment = AppViewBaseInfoFragment.newInstance(getIntent());
            // commitNow adds the fragment at once instead of at a later point.
            getSupportFragmentManager().beginTransaction().add(R.id.app_view_base_info_fragment, baseInfoFragment).commitNow();
        }
        // appPresenter is a new object on each create, so it and a new view model are handed to
        // the fragment every time, including a reused one.
        baseInfoFragment.setPresenter(appPresenter);
        baseInfoFragment.setViewModel(new AppViewViewModel(appPresenter));

        binding.followView.setOnClickListener(v -> {
            AppForum forum = presenter.getAppForum();
            // Nothing happens before the forum has loaded or when checkLogin returns false.
            if (forum != null && ActionManager.checkLogin(this)) {
                // Passing the current state and its opposite asks for a toggle. The view model
                // changes only when onFollowAppComplete reports success.
                presenter.followAppForum(forum.getId(), viewModel.isFollow(), !viewModel.isFollow());
            }
        });
        binding.openAppViewButton.setOnClickListener(v -> ActionManager.startAppViewActivity(this, packageName));
        // A forum of a downloadable app opens the app's page. Otherwise a target market from the
        // presenter is launched by its intent, and without one a dialog offers markets for the
        // package.
        binding.actionContainer.setOnClickListener(v -> {
            AppForum forum = presenter.getAppForum();
            if (forum == null) return;
            if (forum.isDownloadApp()) {
                ActionManager.startAppViewActivity(this, packageName);
            } else if (presenter.getTargetMarket() != null) {
                startActivity(presenter.getTargetMarket().toIntent());
            } else {
                MultiMarketDialog.newInstance(packageName).show(getSupportFragmentManager(), null);
            }
        });
        binding.fab.setOnClickListener(v -> {
            AppForum forum = presenter.getAppForum();
            if (forum != null && ActionManager.checkLogin(this)) {
                ActionManager.startAppCommentActivity(this, forum.getId(), forum.title(), null);
            }
        });

        // The forum request is told whether the app is on the device: 1 when DataManager knows the
        // package, 0 when it doesn't.
        boolean installed = DataManager.getInstance().getMobileApp(packageName) != null;
        presenter.loadAppForum(packageName, installed ? 1 : 0, null);
        // The view model is refreshed now, as the load starts, and again in onAppForumLoaded when
        // the result arrives.
        viewModel.updateAppForum();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter and view model save into the same bundle they restore from in onCreate.
        presenter.onSaveInstanceState(outState);
        viewModel.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The forum load, the comment load and the follow request are each cancelled before the
        // activity is destroyed.
        presenter.cancelLoad();
        presenter.cancelLoadComment();
        presenter.cancelFollowAppForum();
        super.onDestroy();
    }

    @Override
    public void onAppForumLoaded(Result<AppForum> result, Throwable e) {
        // The refresh comes before the error check, so the view model is updated on failure as
        // well as on success.
        viewModel.updateAppForum();
        if (e != null) {
            ToastUtils.showError(this, e);
            return;
        }
        AppForum forum = result.getData();
        getSupportActionBar().setTitle(forum.title());
        // The pager and tabs are set up only on the first successful load; a later load changes
        // just the title and the app lookup.
        if (binding.viewPager.getAdapter() == null) {
            binding.viewPager.setAdapter(new ForumPagerAdapter(forum.getId()));
            binding.tabs.setupWithViewPager(binding.viewPager);
        }
        if (forum.isDownloadApp()) {
            // The app is looked up by package name only, with no apk id; the answer arrives in
            // onServiceAppLoaded.
            appPresenter.loadServiceApp(null, packageName);
        }
    }

    @Override
    public void onCommentLoaded(Result<List<Feed>> result, Throwable e) {
    }

    @Override
    public void onFollowAppComplete(boolean oldValue, boolean newValue, Result<Map<String, String>> result, Throwable e) {
        if (e != null) {
            ToastUtils.showError(this, e);
        } else {
            // On error the follow state stays as it was; on success it takes the requested value.
            viewModel.setFollowApp(newValue);
        }
    }

    @Override
    public void onServiceAppLoaded(ServiceApp serviceApp, Throwable e) {
        // On failure the base info is left as it was.
        if (e == null) baseInfoFragment.updateSections();
    }

    /**
     * These two AppViewContract callbacks take no action here; comment and follow results go
     * through the forum callbacks above.
     */
    @Override
    public void onCommentLoaded(List<Feed> comments, Throwable e) {
    }

    @Override
    public void onFollowAppComplete(boolean follow, Throwable e) {
    }

    /** The forum's posts: hot and newest. */
    private class ForumPagerAdapter extends FragmentPagerAdapter {
        /**
         * The forum's id, handed to each tab's comment list.
         */
        private final String apkId;

        ForumPagerAdapter(String apkId) {
            // With this behaviour, only the visible tab's fragment is resumed.
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.apkId = apkId;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Position 0 is the hot list; any other position is the newest list.
            return CommentListFragment.newAppForumInstance(apkId, position == 0 ? "hot" : "newest", apkId, 0);
        }

        @Override
        public int getCount() {
            // Fixed at two tabs, matching the two branches in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.title_hot_comment : R.string.title_newest_comment);
        }
    }
}
