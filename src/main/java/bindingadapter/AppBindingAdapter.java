package bindingadapter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.model.ServiceApp;

/**
 * Binding adapters of an app's action button: "download" when the app is not installed, "update"
 * when the installed version is older than the market's, else "open"; and the button's style
 * ("normal" filled with the accent colour, "reveal" without a fill).
 */
public class AppBindingAdapter {

    public static void bindServiceApp(TextView button, ServiceApp app, boolean small) {
        if (app == null) {
            button.setText(null);
            return;
        }
        PackageInfo installed;
        try {
            installed = button.getContext().getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | NullPointerException notInstalled) {
            installed = null;
        }
        int action = installed == null ? R.string.app_action_download
                : installed.versionCode < app.getVersionCode() ? R.string.app_action_update : R.string.app_action_open;
        button.setText(action);
    }

    public static void bindActionButton(TextView button, ServiceApp app, boolean small) {
        bindServiceApp(button, app, small);
    }

    public static void bindActionButtonStyle(View view, String style, Object a2, Object a3) {
        if (style == null) {
            return;
        }
        ColorStateList accent = ThemeColorBinder.themeColor(view, "colorAccent");
        view.setBackgroundColor("normal".equals(style) && accent != null ? accent.getDefaultColor() : Color.TRANSPARENT);
    }
}
