package com.braritro.market.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.braritro.market.AppHolder;
import com.braritro.market.view.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app markets on the device that can show an app (its "market://details" page); a tap
 * opens the app in that market.
 */
public class MultiMarketDialog extends BaseDialogFragment {

    private static final String KEY_PACKAGE_NAME = "PACKAGE_NAME";

    /** A market that can show the app: its name, its own package and the app's page there. */
    public static class ItemModel {
        public final String title;
        public final String packageName;
        public final String targetUrl;

        public ItemModel(String title, String packageName, String targetUrl) {
            this.title = title;
            this.packageName = packageName;
            this.targetUrl = targetUrl;
        }

        public Intent toIntent() {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)).setPackage(packageName);
        }
    }

    /** The markets installed on the device (this app aside) that open the app's market page. */
    public static List<ItemModel> createMarketModel(String packageName) {
        Context context = AppHolder.getApplication();
        String url = "market://details?id=" + packageName;
        PackageManager pm = context.getPackageManager();
        List<ItemModel> models = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0)) {
            String market = info.activityInfo.packageName;
            if (!market.equals(context.getPackageName())) {
                models.add(new ItemModel(String.valueOf(info.loadLabel(pm)), market, url));
            }
        }
        return models;
    }

    public static MultiMarketDialog newInstance(String packageName) {
        Bundle args = new Bundle();
        args.putString(KEY_PACKAGE_NAME, packageName);
        MultiMarketDialog dialog = new MultiMarketDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<ItemModel> models = createMarketModel(requireArguments().getString(KEY_PACKAGE_NAME));
        String[] titles = new String[models.size()];
        for (int i = 0; i < titles.length; i++) titles[i] = models.get(i).title;
        return new AlertDialog.Builder(requireActivity())
                .setItems(titles, (d, which) -> startActivity(models.get(which).toIntent()))
                .create();
    }
}
