/*
 * Installs an older version of a package in Robolectric's package manager and lets the package
 * scan find the newer version the server offers. The update is then walked through ignore,
 * unignore, download and install on the manager's updates tab. The download list's day grouping is
 * checked with a copied entry, and the package is finally uninstalled from the installed tab.
 * After each click runUntil polls, because the lists refresh from work done off the main thread.
 * AppProcess.runStartedServices runs the services that the clicks started.
 */
package com.braritro.market;

import static com.braritro.market.StartTest.runUntil;
import static com.braritro.market.StartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.braritro.market.entity.DownloadEntity;
import com.braritro.market.service.DownloadService;
import com.braritro.market.service.PackageService;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.util.DateUtils;
import com.braritro.market.util.ServiceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Installed apps and downloads: the scan finds an update, which is ignored, taken up, downloaded, installed; an app is uninstalled. */
@RunWith(RobolectricTestRunner.class)
public class PackageManagerActivityTest {

    @Test
    public void scanFindsAnUpdateThatIsIgnoredDownloadedAndInstalled() throws Exception {
        ApiServer.start();
        AppProcess.fresh();
        PackageInfo old = new PackageInfo();
        old.packageName = "org.example.files";
        old.versionCode = 30;
        old.versionName = "3.0";
        old.applicationInfo = new ApplicationInfo();
        old.applicationInfo.packageName = old.packageName;
        old.applicationInfo.nonLocalizedLabel = "File Box";
        // The shadow package manager now reports version code 30, name 3.0, for the package; the
        // server lists 3.1, so the scan counts one upgrade.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
        ServiceUtils.startPackageService(RuntimeEnvironment.getApplication(), "com.braritro.market.action.PACKAGE_SCAN");
        AppProcess.runStartedServices();
        // If the count never reaches 1, runUntil gives up after its 500 passes without failing,
        // and the text checks below fail instead.
        runUntil(() -> PackageService.getPackageManagerPro().getPackageUpgradeCount() == 1);

        PackageManagerActivity manager = Robolectric.buildActivity(PackageManagerActivity.class).setup().get();
        // Page 1 of the pager is the updates tab; page 0, used at the end, is the installed tab.
        manager.getViewPager().setCurrentItem(1);
        View updates = manager.getFragment(1).getView();
        runUntil(() -> texts(updates).contains("3.0 > 3.1"));
        // Ignoring turns the row's button into Unignore and records the package as ignored;
        // unignoring brings the Update button back.
        AppProcess.findInRow(updates, "File Box", "Ignore").performClick();
        runUntil(() -> texts(updates).contains("Unignore"));
        assertTrue(PackageService.getPackageManagerPro().isUpgradeIgnoredPackage("org.example.files"));
        AppProcess.findInRow(updates, "File Box", "Unignore").performClick();
        runUntil(() -> texts(updates).contains("Update"));

        AppProcess.findInRow(updates, "File Box", "Update").performClick();
        AppProcess.runStartedServices();
        // Update starts the download service, and runStartedServices runs it. nextInstaller takes
        // the intent handed to the installer for the package, and install completes it, returning
        // the installed package name.
        assertEquals("org.example.files", AppProcess.install(AppProcess.nextInstaller("org.example.files")));
        // An installed update leaves the update list, so the upgrade count falls to 0.
        runUntil(() -> !texts(updates).contains("File Box"));
        assertEquals(0, PackageService.getPackageManagerPro().getPackageUpgradeCount());
        // A download of two days ago is listed under "Earlier", below today's.
        DownloadEntity earlier = new DownloadEntity();
        // Copies the first stored download, the one just made, so every field of the new entry is
        // filled; the next line then overrides row id, id, title and time.
        earlier.putAll(DownloadService.getDownloadManager().getDownloadList().get(0));
        // Worked offset: 2 × 86400 − 60 = 172740 seconds before today's stamp, more than a day
        // back, so the entry falls under Earlier rather than Yesterday, as asserted below.
        earlier.putRowId(0).putId("org.example.old").putTitle("Old Tool").putLastDownloadTime(DateUtils.getTodayStamp() - 2 * 24 * 60 * 60 + 60);
        DownloadService.getDownloadManager().saveDownload(earlier);
        DownloadManagerActivity downloads = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        // The wait ends when the finished download's row shows its Installed state.
        runUntil(() -> texts(downloads.getWindow().getDecorView()).contains("Installed"));
        assertTrue(texts(downloads.getWindow().getDecorView()).contains("File Box"));
        assertTrue(texts(downloads.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Today", "Earlier", "Old Tool")));
        assertFalse(texts(downloads.getWindow().getDecorView()).contains("Yesterday"));

        manager.getViewPager().setCurrentItem(0);
        View installed = manager.getFragment(0).getView();
        // After the update the installed row shows the new version and the size in the row's own
        // format, with two spaces after the comma.
        runUntil(() -> texts(installed).contains("3.1,  399.0 B"));
        AppProcess.findInRow(installed, "File Box", "Uninstall").performClick();
        // Uninstall hands ACTION_DELETE to the system. The test plays the system's part: it
        // deletes the package named in the intent's data, the part after the scheme, and sends the
        // removal broadcast.
        Intent uninstaller = AppProcess.nextInstaller("org.example.files");
        assertEquals(Intent.ACTION_DELETE, uninstaller.getAction());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(uninstaller.getData().getSchemeSpecificPart());
        AppProcess.packageChanged(Intent.ACTION_PACKAGE_REMOVED, "org.example.files");
        runUntil(() -> !texts(installed).contains("File Box"));
        assertFalse(texts(installed).contains("File Box"));
    }
}
