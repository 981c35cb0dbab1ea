/*
 * Builds an app page's extension bar from a ServiceApp: at most one full-width button, labelled by
 * StateUtils from the app's download state. When the app is installed the button launches it;
 * otherwise StateUtils handles the click as a download.
 */
package com.braritro.market.binding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.ClickInfo;
import com.braritro.market.model.ServiceApp;
import com.braritro.market.util.StateUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.widget.AppExtensionBar;

/** Binding adapters of an app page's extension bar. */
public class AppExtensionBarBindingAdapters {

    /**
     * Fills the bar for an app: its button opens the app when it is installed, else downloads it
     * (an app that the market offers for download).
     */
    public static void setViewModel(AppExtensionBar bar, ServiceApp app) {
        // The views are cleared first so that a rebind never stacks buttons, and a null app leaves
        // the bar empty.
        bar.removeAllViews();
        if (app == null) return;
        Context context = bar.getContext();
        boolean installed = DataManager.getInstance().getMobileApp(app.getPackageName()) != null;
        // There is no button for an app that is neither installed nor offered for download: for
        // example, one that is not installed and has isDownloadApp 0, or has an empty download
        // url.
        if (!installed && (app.getIsDownloadApp() != 1 || TextUtils.isEmpty(app.getDownloadUrl()))) return;
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 24, 0, 24);
        button.setText(StateUtils.getActionText(context, app.getPackageName(), app.getAppName(),
                new String[]{StringUtils.toMd5(app.getDownloadUrl())}));
        button.setOnClickListener(v -> {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // installed is fixed at bind time, not at the click, and an installed app with no
            // launch intent does nothing when clicked.
            if (installed && launch != null) {
                context.startActivity(launch);
            } else if (!installed) {
                // When the bar's context is not an Activity, null is passed in its place.
                StateUtils.handleClick(context instanceof Activity ? (Activity) context : null,
                        ClickInfo.newBuilder(app.getDownloadUrl()).packageName(app.getPackageName()).build(), v);
            }
        });
        bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
