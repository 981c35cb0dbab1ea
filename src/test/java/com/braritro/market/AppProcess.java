package com.braritro.market;

import static com.braritro.market.StartTest.runUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.braritro.market.service.DownloadService;
import com.braritro.market.service.PackageService;
import com.braritro.market.service.PullService;
import com.braritro.market.service.PullServiceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

/**
 * The app's process under Robolectric for the v1 tests: a fresh start of the services' shared
 * managers, the started services run as the system would, the system installer, and view lookups.
 */
public class AppProcess {

    /**
     * Each test is a new process: the services' managers start again on this test's application,
     * and the file provider reads this test's folders again.
     */
    public static void fresh() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        for (Object[] f : new Object[][]{{PackageService.class, "mPackageManagerPro"}, {DownloadService.class, "mDownloadManager"}, {PullService.class, "mPullServiceManager"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            if (field.get(null) instanceof PullServiceManager) ((PullServiceManager) field.get(null)).stopDaemon();
            field.set(null, null);
        }
    }

    /** Runs the app's services that were started. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() == null || !i.getComponent().getPackageName().equals(app.getPackageName())) continue;
            Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i).create().startCommand(0, 1);
        }
        runUntil(() -> false);
    }

    /** The next screen started to install (or uninstall) the package, skipping other screens. */
    public static Intent nextInstaller(String packageName) throws Exception {
        Intent[] found = new Intent[1];
        runUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getData() != null && i.getData().toString().contains(packageName)) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The system installer: installs the apk file that the intent opens and tells the app. */
    public static String install(Intent installer) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apkFile(installer).getPath(), 0);
        shadowOf(app.getPackageManager()).installPackage(info);
        packageChanged(Intent.ACTION_PACKAGE_ADDED, info.packageName);
        return info.packageName;
    }

    /** The apk that the installer opens: its file, or a copy read through the file provider's content address. */
    public static File apkFile(Intent installer) throws Exception {
        if (!"content".equals(installer.getData().getScheme())) return new File(installer.getData().getPath());
        File copy = File.createTempFile("installer", ".apk");
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(installer.getData())) {
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return copy;
    }

    /** The system's broadcast that a package was added or removed. */
    public static void packageChanged(String action, String packageName) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        runUntil(() -> false);
        runStartedServices();
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The shown text view with this text, or null. */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The view with this text within the list row that shows the title. */
    public static View findInRow(View list, String title, String text) {
        View row = findText(list, title);
        while (findText(row, text) == null) row = (View) row.getParent();
        return findText(row, text);
    }
}
