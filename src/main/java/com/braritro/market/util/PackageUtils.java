package com.braritro.market.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.util.Arrays;

/**
 * Installed packages: icons and labels, signatures, launching, installing and uninstalling
 * (through the system screens, or through a root shell when silent).
 */
public class PackageUtils {

    public static Drawable getApplicationIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static CharSequence getApplicationLabel(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public static boolean isSystemApplication(ApplicationInfo appInfo) {
        return appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** The package name inside an apk file, or null. */
    public static String getArchivePackageName(Context context, String archiveFilePath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(archiveFilePath, 0);
        return info == null ? null : info.packageName;
    }

    /** The package of a "market://details?id=" or "package:" intent, or null. */
    public static String getPackageNameFromIntentUri(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) return null;
        String id = uri.isHierarchical() ? uri.getQueryParameter("id") : null;
        return id != null ? id : uri.getSchemeSpecificPart();
    }

    /**
     * 1 when the installed package and the archive are signed alike, -1 when they differ, 0 when
     * the package is not installed or the archive can't be read.
     */
    @SuppressWarnings("deprecation")
    public static int comparePackageSignature(Context context, String packageName, String archiveFilePath) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            PackageInfo archive = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || installed.signatures == null) return 0;
            return Arrays.equals(installed.signatures, archive.signatures) ? 1 : -1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void launchApplication(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void launchApplicationDetails(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Opens the system installer for an apk file (from Android 7 on, through the app's file provider). */
    public static void installNormal(Context context, String filePath) {
        File file = new File(filePath);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileUriUtil.getUri(context, file) : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static void uninstallNormal(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Installs silently through a root shell: 1 on success, 0 otherwise. */
    public static int install(Context context, String filePath) {
        return runRoot("pm install -r \"" + filePath + "\"");
    }

    /** Uninstalls silently through a root shell (keeping data when asked): 1 on success. */
    public static int uninstall(Context context, String packageName, boolean keepData) {
        return runRoot("pm uninstall " + (keepData ? "-k " : "") + packageName);
    }

    private static int runRoot(String command) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", command});
            return process.waitFor() == 0 ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
