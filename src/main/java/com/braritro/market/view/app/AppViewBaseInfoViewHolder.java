/*
 * Fills an app page's head from the ServiceApp held by the view model, not from the bound data.
 * When no app has loaded yet, binding leaves the views untouched.
 */
package com.braritro.market.view.app;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.model.ServiceApp;
import com.braritro.market.viewholder.BindingViewHolder;

/** The head of an app's page: its logo, name, version and size, and its introduction. */
public class AppViewBaseInfoViewHolder extends BindingViewHolder {

    private final AppViewViewModel viewModel;

    public AppViewBaseInfoViewHolder(View itemView, DataBindingComponent component, AppViewViewModel viewModel,
                                     AppViewContract.Presenter presenter) {
        super(itemView, component);
        this.viewModel = viewModel;
    }

    @Override
    public void bindData(Object data) {
        ServiceApp app = viewModel.getServiceApp();
        if (app == null) return;
        AppHolder.getContextImageLoader().displayImage(getContext(), app.getLogo(),
                (ImageView) itemView.findViewById(R.id.icon_view), R.drawable.ic_image_placeholder_64dp);
        ((TextView) itemView.findViewById(R.id.title_view)).setText(app.getAppName());
        // A null version becomes "". So version "2.1" with size "15 MB" gives "2.1 · 15 MB", and
        // no version with that size gives " · 15 MB".
        String info = app.getVersion() == null ? "" : app.getVersion();
        // An empty or null size adds nothing, leaving just the version.
        if (!TextUtils.isEmpty(app.getApkSize())) info += " · " + app.getApkSize();
        ((TextView) itemView.findViewById(R.id.info_view)).setText(info);
        TextView introduce = itemView.findViewById(R.id.introduce_view);
        introduce.setText(app.getIntroduce());
        // The introduction view is hidden when the text is null or empty, so no blank block
        // remains.
        introduce.setVisibility(TextUtils.isEmpty(app.getIntroduce()) ? View.GONE : View.VISIBLE);
    }
}
