/*
 * Shows the account screen as a pull-to-refresh list with two kinds of rows: a user counts row,
 * present only when logged in and kept at index 0, and a settings row. The login, notification and
 * app-event handlers edit the data list and rebind the settings row. The user profile is fetched
 * through an Rx call, cached in a field, and kept across recreation through instance state; both
 * row holders read it when binding. The upgrade badge is shown only when the upgrade count exceeds
 * a persisted count the user last dismissed by dragging the badge away. EventBus registration is
 * tied to onCreate and onDestroy.
 */
package com.braritro.market.view.center;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.braritro.market.AppHolder;
import com.braritro.market.AppTheme;
import com.braritro.market.R;
import com.braritro.market.app.EmptySubscriber;
import com.braritro.market.databinding.MainMeContentBinding;
import com.braritro.market.databinding.MainMeSettingBinding;
import com.braritro.market.event.AppEvent;
import com.braritro.market.event.UserNameEditEvent;
import com.braritro.market.local.LoginSession;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.AppNotification;
import com.braritro.market.manager.DataManager;
import com.braritro.market.manager.StatisticHelper;
import com.braritro.market.model.Entity;
import com.braritro.market.model.HolderItem;
import com.braritro.market.model.UserProfile;
import com.braritro.market.util.RxUtils;
import com.braritro.market.util.ThemeUtils;
import com.braritro.market.util.TintHelper;
import com.braritro.market.util.UiUtils;
import com.braritro.market.util.UriUtils;
import com.braritro.market.view.base.refresh.LocalDataFragment;
import com.braritro.market.view.dyhv8.DyhListActivity;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.viewholder.GenericBindHolder;
import com.braritro.market.viewholder.ItemActionHandler;
import com.braritro.market.widget.bubble.DragAndDropHelper;
import com.braritro.market.widget.decoration.ItemDecorations;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action0;

/**
 * Rows are Entity objects told apart only by their entity type string; getItemViewType maps each
 * type to a layout id, and that id is used as the RecyclerView view type.
 */
public class CenterFragment extends LocalDataFragment<Entity> {

    public static final String HOLDER_SETTINGS = "holder_settings";
    public static final String HOLDER_COUNTS = "holder_counts";
    /**
     * Preference key for the upgrade count at which the badge was last dismissed; the badge comes
     * back once the upgrade list grows past it.
     */
    public static final String LAST_UPGRADE_COUNT = "last_upgrade_count";

    /**
     * Null until loaded and cleared on logout; both holders bind this field rather than the item
     * they are given.
     */
    private UserProfile mUserProfile;
    /**
     * Time of the last accepted night-mode toggle, saved in instance state so the 500 ms debounce
     * also holds across recreation.
     */
    private long mLastSwitchTime;
    /**
     * Whether the upgrade badge may show at all; it is set when upgrades outgrow the dismissed
     * count and cleared when the badge is dragged away.
     */
    private boolean showLabel;
    /**
     * In-memory copy of the value stored under LAST_UPGRADE_COUNT.
     */
    private int lastIgnoreUpgradeCount;

    public static CenterFragment newInstance() {
        Bundle args = new Bundle();
        CenterFragment fragment = new CenterFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy bound the period in which the
        // @Subscribe methods below receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setAutoUpdateContentUiOnDataChanged(true);

        // The divider is tied to the settings layout id, which is also the settings row's view
        // type.
        RecyclerView.ItemDecoration itemDecoration = ItemDecorations.vertical(getActivity())
                .type(R.layout.main_me_setting, R.drawable.divider_content_background_horizontal_10dp)
                .create();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        setLayoutManager(layoutManager);
        addItemDecoration(itemDecoration);

        //取消item改变动画
        getRecyclerView().getItemAnimator().setChangeDuration(0);
        getRecyclerView().setClipToPadding(false);
        getRecyclerView().setBackgroundColor(AppHolder.getAppTheme().getMainBackgroundColor());

        // Example: 3 stored and 5 upgrades now gives 5 > 3, so the badge is allowed; 3 or fewer
        // leaves showLabel false.
        lastIgnoreUpgradeCount = DataManager.getInstance().getPreferencesInt(LAST_UPGRADE_COUNT, 0);
        if (DataManager.getInstance().getMobileAppUpgradeListFast(false).size() > lastIgnoreUpgradeCount) {
            showLabel = true;
        }
        // Pull-to-refresh leads to onRefresh, which always refetches the profile.
        setRefreshEnable(true);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        loadProfile(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A profile this instance already holds is kept over the saved copy; restoring before
        // initData lets loadProfile(false) reuse it without a network call.
        if (savedInstanceState != null) {
            if (mUserProfile == null)
                mUserProfile = savedInstanceState.getParcelable("mUserProfile");
            mLastSwitchTime = savedInstanceState.getLong("mLastSwitchTime");
        }
        initData();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mUserProfile", mUserProfile);
        outState.putLong("mLastSwitchTime", mLastSwitchTime);
    }

    @Override
    public void initData() {
        // The position helpers return -1 when a row is missing, so these checks keep initData from
        // adding a second settings row or a second counts row when it runs again.
        if (UiUtils.isInvalidPosition(getSettingHolderPosition()))
            getDataList().add(HolderItem.newBuilder().entityType(HOLDER_SETTINGS).build());

        if (UiUtils.isInvalidPosition(getUserCountHolderPosition()))
            loadProfile(false);
    }

    /**
     * Has three branches. When logged out, it adds no row and only stops a refresh spinner. With a
     * cached profile and no force, it inserts the counts row at once. Otherwise it fetches the
     * profile for the session uid.
     */
    private void loadProfile(boolean forceRefresh) {
        LoginSession loginSession = DataManager.getInstance().getLoginSession();
        if (!loginSession.isLogin()) {
            if (forceRefresh) getSwipeRefreshLayout().setRefreshing(false);
        } else if (mUserProfile != null && !forceRefresh) {
            // Index 0 keeps the counts row above the settings row.
            getDataList().add(0, HolderItem.newBuilder().entityType(HOLDER_COUNTS).build());
        } else {
            // The result is checked by RxUtils.checkResultToData and scheduled by
            // applyIOSchedulers; doOnTerminate stops the spinner on both success and error.
            DataManager.getInstance().getUserProfile(loginSession.getUid())
                    .map(RxUtils.checkResultToData())
                    .compose(RxUtils.applyIOSchedulers())
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            getSwipeRefreshLayout().setRefreshing(false);
                        }
                    })
                    .subscribe(new EmptySubscriber<UserProfile>() {
                        @Override
                        public void onNext(UserProfile userProfile) {
                            super.onNext(userProfile);
                            mUserProfile = userProfile;
                            // The row is inserted only if missing, so repeated refreshes never
                            // stack counts rows; either way a full notify rebinds both rows with
                            // the new profile.
                            if (UiUtils.isInvalidPosition(getUserCountHolderPosition())) {
                                getDataList().add(0, HolderItem.newBuilder().entityType(HOLDER_COUNTS).build());
                                getAdapter().notifyDataSetChanged();
                            } else {
                                getAdapter().notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onLoginEvent(LoginSession loginSession) {
        if (loginSession.isLogin()) {
            if (UiUtils.isInvalidPosition(getUserCountHolderPosition()))
                loadProfile(false);
        } else {
            // Clearing the cache makes the next login take the fetch branch instead of reusing
            // this user's profile.
            mUserProfile = null;
            if (getUserCountHolderPosition() >= 0)
                removeUserCountHolder();
        }

        int position = getSettingHolderPosition();
        if (position >= 0)
            getRecyclerView().getAdapter().notifyItemChanged(position);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(AppNotification event) {
        int position = getSettingHolderPosition();
        if (position >= 0) {
            getRecyclerView().getAdapter().notifyItemChanged(position);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserNameEditEvent(UserNameEditEvent event) {

    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCountChange(AppEvent event) {
        int count = DataManager.getInstance().getMobileAppUpgradeListFast(false).size();

        if (!showLabel) {
            if (lastIgnoreUpgradeCount > count) {
                lastIgnoreUpgradeCount = count;
                DataManager.getInstance().getPreferencesEditor()
                        .putInt(LAST_UPGRADE_COUNT, count)
                        .apply();
            } else if (count > lastIgnoreUpgradeCount) {
                showLabel = true;
                // Storing 0 while the badge is up means a restart before dismissal still finds
                // size > 0 in onViewCreated and shows the badge again.
                lastIgnoreUpgradeCount = 0;
                DataManager.getInstance().getPreferencesEditor()
                        .putInt(LAST_UPGRADE_COUNT, 0)
                        .apply();
            }
        }

        // Rebinds the settings row so the badge reflects the showLabel value just computed.
        int position = getSettingHolderPosition();
        if (position >= 0) {
            getRecyclerView().getAdapter().notifyItemChanged(position);
        }
    }


    @Override
    protected boolean shouldShowList() {
        // The list shows once at least one row exists; initData always supplies the settings row.
        return getDataList().size() > 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Any row whose entity type is neither holder constant throws here, and that includes the
        // position scans that call this method.
        Entity item = getDataList().get(position);
        switch (item.getEntityType()) {
            case HOLDER_COUNTS:
                return UserContentHolder.LAYOUT_ID;
            case HOLDER_SETTINGS:
                return UserSettingsHolder.LAYOUT_ID;
            default:
                throw new RuntimeException("unknown entity");
        }
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are layout ids, so viewType can be inflated directly.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        BindingViewHolder holder;
        switch (viewType) {
            case UserContentHolder.LAYOUT_ID:
                // Each item_view id opens a screen keyed by the session uid, except item_view_7
                // and item_view_8, which take no uid.
                holder = new UserContentHolder(view, new ItemActionHandler() {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder holder, View v) {
                        super.onItemClick(holder, v);
                        LoginSession loginSession = DataManager.getInstance().getLoginSession();
                        switch (v.getId()) {
                            case R.id.item_view_1: {
                                ActionManager.startUserFeedListActivity(getActivity(),
                                        loginSession.getUid());
                            }
                            break;
                            case R.id.item_view_2: {
                                ActionManager.startUserFollowAppActivity(getActivity(),
                                        loginSession.getUid());
                            }
                            break;
                            case R.id.item_view_3: {
                                ActionManager.startFriendListActivity(getActivity(), loginSession.getUid(), getString(R.string.title_friend));
                            }
                            break;
                            case R.id.item_view_4: {
                                ActionManager.startFansListActivity(getActivity(), loginSession.getUid(), getString(R.string.title_fans_list));
                            }
                            break;
                            case R.id.item_view_5: {
                                ActionManager.startUserDiscoveryListActivity(getActivity(), loginSession.getUid());
                            }
                            break;
                            case R.id.item_view_6: {
                                ActionManager.startUserAlbumListActivity(getActivity(), loginSession.getUid());
                            }
                            break;
                            case R.id.item_view_7: {
                                ActionManager.startUserCollectionActivity(getActivity(), 0);
                            }
                            break;
                            case R.id.item_view_8: {
                                ActionManager.startUserNavigation(getActivity());
                            }
                            break;
                        }
                    }
                });
                break;
            case UserSettingsHolder.LAYOUT_ID:
                // Handles the settings row's clickable ids; the developer entry reads its uid from
                // the cached profile, not from the session.
                holder = new UserSettingsHolder(view, new ItemActionHandler() {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder holder, View v) {
                        super.onItemClick(holder, v);
                        switch (v.getId()) {
                            case R.id.about_item: {
                                ActionManager.startAboutActivity(getActivity());
                            }
                            break;
                            case R.id.app_admin_item: {
                                ActionManager.startWebViewActivity(getActivity(),
                                        UriUtils.getAdminManageUrl());
                            }
                            break;
                            case R.id.dyh_list_item: {
                                // Both entries open DyhListActivity and differ only in the
                                // isFollow extra: false for this entry, true for the next.
                                Intent dyh = new Intent(getActivity(), DyhListActivity.class);
                                dyh.putExtra("isFollow",false);
                                getActivity().startActivity(dyh);
                            }
                            break;
                            case R.id.dyh_follow_item: {
                                Intent dyh = new Intent(getActivity(), DyhListActivity.class);
                                dyh.putExtra("isFollow",true);
                                getActivity().startActivity(dyh);
                            }
                            break;
                            case R.id.app_manager_item: {
                                ActionManager.startAppManagerActivity(getActivity());
                            }
                            break;
                            case R.id.app_setting_item: {
                                ActionManager.startV8SettingsActivity(getActivity());
                            }
                            break;
                            case R.id.app_theme_item: {
                                ActionManager.startThemePickerActivity(getActivity());
                            }
                            break;
                            case R.id.notification_item: {
                                ActionManager.startNotificationActivity(getActivity(),0);
                            }
                            break;
                            case R.id.developer_item: {
                                ActionManager.startDeveloperAppListActivity(getActivity(),
                                        getString(R.string.str_developer_app), mUserProfile.getUid());
                            }
                            break;
                        }
                    }
                });
                break;
            default:
                throw new RuntimeException("unknown type");
        }
        return holder;
    }

    /**
     * Removes the counts row from the list through the same view-type test used by the position
     * lookups.
     */
    private void removeUserCountHolder() {
        List<Entity> dataList = getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            if (getItemViewType(i) == UserContentHolder.LAYOUT_ID)
                dataList.remove(i);
        }
    }

    /**
     * Scans in list order and returns the first settings row index, or -1 when there is none;
     * callers test for >= 0 before notifying.
     */
    private int getSettingHolderPosition() {
        List<Entity> dataList = getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            if (getItemViewType(i) == UserSettingsHolder.LAYOUT_ID) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Works like getSettingHolderPosition but for the counts row, which loadProfile keeps at index
     * 0.
     */
    private int getUserCountHolderPosition() {
        List<Entity> dataList = getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            if (getItemViewType(i) == UserContentHolder.LAYOUT_ID) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Binds the fragment's current profile whatever item it is given, and sets the holder itself
     * as the binding's click target for the item_view ids.
     */
    private class UserContentHolder extends GenericBindHolder<MainMeContentBinding, HolderItem> {
        public static final int LAYOUT_ID = R.layout.main_me_content;

        public UserContentHolder(View itemView, ItemActionHandler itemActionHandler) {
            super(itemView, itemActionHandler);
        }

        @Override
        public void bindToContent(HolderItem holderItem) {
            getBinding().setModel(mUserProfile);
            getBinding().setClick(this);
            getBinding().executePendingBindings();
        }
    }

    /**
     * Rebuilt on each bind from global state: the session, the profile, the theme, the upgrade
     * list size and the notification count.
     */
    private class UserSettingsHolder extends BindingViewHolder {
        public static final int LAYOUT_ID = R.layout.main_me_setting;

        public UserSettingsHolder(View itemView, ItemActionHandler itemActionHandler) {
            super(itemView, itemActionHandler);
        }

        @Override
        public void bindTo(final Object model) {
            final MainMeSettingBinding binding = (MainMeSettingBinding) getBinding();
            binding.setOnClick(this);
            binding.setSession(DataManager.getInstance().getLoginSession());
            binding.setModel(mUserProfile);
            AppTheme appTheme = AppHolder.getAppTheme();
            TintHelper.setTint(binding.switchView, appTheme.getColorAccent(), appTheme.isNightTheme());
            // The checked state follows the current theme, so night mode shows as on.
            binding.switchView.setChecked(appTheme.isNightTheme());
            binding.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ignore toggles that come too quickly after the last one
                    if (System.currentTimeMillis() - mLastSwitchTime < 500) {
                        // Puts the switch back so its state still matches the unchanged theme.
                        buttonView.setChecked(!isChecked);
                    } else {
                        // Example: toggles at 1000 ms and 1300 ms; the second is 300 ms later and
                        // is reverted, and since the time stays 1000 the next accepted toggle must
                        // come at 1500 ms or later.
                        mLastSwitchTime = System.currentTimeMillis();

                        AppCompatActivity activity = (AppCompatActivity) UiUtils.getActivity(getContext());
                        if (isChecked) {
                            AppHolder.getAppTheme().setThemeId(activity, "night");
                        } else {
                            // Unchecking restores the theme id returned by getLastThemeId rather
                            // than a fixed theme.
                            AppHolder.getAppTheme().setThemeId(activity, AppHolder.getAppTheme().getLastThemeId());
                        }

                        // The reveal animation starts from the switch view.
                        ThemeUtils.startThemeChangeRevealAnimation(activity, binding.switchView);
                        StatisticHelper.getInstance().recordThemeEvent("切换夜间模式", null);

                        // The lookup runs after setThemeId, so the recorded label is that of the
                        // newly applied theme.
                        AppTheme.ThemeItem themeItem = AppHolder.getAppTheme().
                                getThemItemById(AppHolder.getAppTheme().getCurrentThemeId());

                        StatisticHelper.getInstance().recordThemeEvent("%s", themeItem.getLabel());
                    }
                }
            });

            int count = DataManager.getInstance().getMobileAppUpgradeListFast(false).size();
            // This visibility is provisional; setUpgradeBubble sets it again and also applies
            // showLabel.
            binding.updateCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            setUpgradeBubble(binding.updateCountView, count, getContext()
                    .getString(R.string.str_setting_updated_count, count));

            int notificationCount = AppHolder.getAppNotification().getAllCount(true);
            binding.notificationCountView.setVisibility(notificationCount > 0 ? View.VISIBLE : View.GONE);
            setNotificationBubbleView(binding.notificationCountView, notificationCount, "all");
            // The admin entry and its divider are both shown only for admin sessions.
            binding.appAdminItem.setVisibility(DataManager.getInstance().getLoginSession().isAdmin() ? View.VISIBLE : View.GONE);
            binding.adminDiver.setVisibility(!DataManager.getInstance().getLoginSession().isAdmin() ? View.GONE : View.VISIBLE);
        }

        /**
         * When the count is zero or less, the bubble is hidden and both the parent's touch
         * delegate and the bubble's touch listener are cleared, so a rebound row keeps no drag
         * handling. Otherwise the bubble is made draggable, and dropping it clears the
         * notification counts.
         */
        private void setNotificationBubbleView(TextView bubbleView, int count, final String type) {
            UiUtils.tintBackground(bubbleView, AppHolder.getAppTheme().getColorAccent());
            bubbleView.setText(getContext().getString(R.string.str_setting_notification_count, count));
            bubbleView.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
            if (bubbleView.getVisibility() == View.GONE) {
                ((ViewGroup) bubbleView.getParent()).setTouchDelegate(null);
                bubbleView.setOnTouchListener(null);
            } else {
                DragAndDropHelper.withTarget(bubbleView)
                        .setPaintColor(AppHolder.getAppTheme().getColorAccent())
                        .setDragListener(new DragAndDropHelper.DragAndDrawListener() {
                            @Override
                            public void onTargetDrop(View view) {
                                AppNotification appNotification = AppHolder.getAppNotification();
                                appNotification.clearAllCount();
                                // The position is read at drop time, so the row that owns the
                                // bubble is rebound even if it has moved.
                                getAdapter().notifyItemChanged(UserSettingsHolder.this.getAdapterPosition());
                                appNotification.clearOnlineCountByType(type);
                            }
                        })
                        .apply();
            }
        }


        /**
         * The badge shows only when count > 0 and showLabel holds. Example: 4 upgrades and the
         * badge is dropped, so 4 is stored and hidden; a later AppEvent with 6 shows it again,
         * while one with 2 lowers the stored value to 2.
         */
        private void setUpgradeBubble(TextView bubbleView, final int count, String label) {
            UiUtils.tintBackground(bubbleView, AppHolder.getAppTheme().getColorAccent());
            bubbleView.setText(label);
            bubbleView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            if (!showLabel) {
                bubbleView.setVisibility(View.GONE);
            }
            if (bubbleView.getVisibility() == View.GONE) {
                ((ViewGroup) bubbleView.getParent()).setTouchDelegate(null);
                bubbleView.setOnTouchListener(null);
            } else {
                DragAndDropHelper.withTarget(bubbleView)
                        .setPaintColor(AppHolder.getAppTheme().getColorAccent())
                        .setDragListener(new DragAndDropHelper.DragAndDrawListener() {
                            @Override
                            public void onTargetDrop(View view) {
                                showLabel = false;
                                // Here count is the value captured at bind time, the same one the
                                // badge displayed, so this dismisses exactly what the user saw.
                                lastIgnoreUpgradeCount = count;
                                DataManager.getInstance().getPreferencesEditor()
                                        .putInt(LAST_UPGRADE_COUNT, lastIgnoreUpgradeCount)
                                        .apply();
                                getAdapter().notifyItemChanged(UserSettingsHolder.this.getAdapterPosition());
                            }
                        })
                        .apply();
            }
        }

    }
}
