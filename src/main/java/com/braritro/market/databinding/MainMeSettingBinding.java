/*
 * Wires the settings rows of the me page: setOnClick hands one listener to nine clickable rows,
 * while setSession and setModel show or hide the notification and developer rows. The two count
 * views, the admin divider and the theme switch are only exposed as fields and get no listener or
 * visibility here, so callers set them directly. Each setter changes the views immediately.
 */
package com.braritro.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.braritro.market.R;

/**
 * Binding of the settings row of the "me" page: notifications (for a logged-in session), subscriptions, the app manager, the developer apps (a profile with apps), administration, themes, settings and about.
 */
public class MainMeSettingBinding extends ViewsOnlyBinding {

    @NonNull
    public final android.widget.LinearLayout notificationItem;
    @NonNull
    public final android.widget.TextView notificationCountView;
    @NonNull
    public final android.widget.TextView dyhListItem;
    @NonNull
    public final android.widget.TextView dyhFollowItem;
    @NonNull
    public final android.widget.LinearLayout appManagerItem;
    @NonNull
    public final android.widget.TextView updateCountView;
    @NonNull
    public final android.widget.TextView developerItem;
    @NonNull
    public final View adminDiver;
    @NonNull
    public final android.widget.TextView appAdminItem;
    @NonNull
    public final android.widget.LinearLayout appThemeItem;
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat switchView;
    @NonNull
    public final android.widget.TextView appSettingItem;
    @NonNull
    public final android.widget.TextView aboutItem;

    public MainMeSettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Thirteen views are looked up by id; any id absent from the layout leaves its field null.
        this.notificationItem = root.findViewById(R.id.notification_item);
        this.notificationCountView = root.findViewById(R.id.notification_count_view);
        this.dyhListItem = root.findViewById(R.id.dyh_list_item);
        this.dyhFollowItem = root.findViewById(R.id.dyh_follow_item);
        this.appManagerItem = root.findViewById(R.id.app_manager_item);
        this.updateCountView = root.findViewById(R.id.update_count_view);
        this.developerItem = root.findViewById(R.id.developer_item);
        this.adminDiver = root.findViewById(R.id.admin_diver);
        this.appAdminItem = root.findViewById(R.id.app_admin_item);
        this.appThemeItem = root.findViewById(R.id.app_theme_item);
        this.switchView = root.findViewById(R.id.switch_view);
        this.appSettingItem = root.findViewById(R.id.app_setting_item);
        this.aboutItem = root.findViewById(R.id.about_item);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static MainMeSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.main_me_setting, root, attachToRoot);
    }

    public void setOnClick(@Nullable View.OnClickListener click) {
        // The list leaves out the two count views, the divider and the switch; a null listener
        // clears the listener from all nine rows.
        for (View item : new View[]{notificationItem, dyhListItem, dyhFollowItem, appManagerItem, developerItem, appAdminItem, appThemeItem, appSettingItem, aboutItem}) {
            item.setOnClickListener(click);
        }
    }

    /** Notifications are a logged-in user's. */
    public void setSession(@Nullable com.braritro.market.local.LoginSession session) {
        // Visible only for a non-null session that reports a login; a null session or a logged-out
        // one gives GONE, which also frees the row's space.
        notificationItem.setVisibility(session != null && session.isLogin() ? View.VISIBLE : View.GONE);
    }

    /** The developer's apps show for a profile that has published apps. */
    public void setModel(@Nullable com.braritro.market.model.UserProfile model) {
        // Visible only when the profile's published-app count is positive: a count of 0 hides the
        // row, 3 shows it, and a null model hides it as well.
        developerItem.setVisibility(model != null && model.getApkDevNum() > 0 ? View.VISIBLE : View.GONE);
    }
}
