/*
 * Starts PackageServiceV7 with install and uninstall intents and checks which system activity it
 * hands off to and which toast it shows. The started activity is found by polling, not returned
 * directly. The run helper keeps idling the main looper and checking the application for a started
 * activity until one appears.
 */
package com.braritro.market.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.braritro.market.model.Extra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PackageServiceV7Test {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the service with the intent and waits for the activity that its worker thread starts. */
    private Intent run(Intent intent) throws Exception {
        // The service receives create and a single startCommand with start id 1. The activity it
        // starts is then picked up by the polling loop below.
        Robolectric.buildService(PackageServiceV7.class, intent).create().startCommand(0, 1);
        // Up to 200 rounds 25 ms apart, about five seconds, before it fails with an
        // AssertionError.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                // One more idle after the activity appears lets anything still queued on the main
                // thread run before the caller checks the toast.
                ShadowLooper.idleMainLooper();
                return started;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("nothing started");
    }

    @Test
    public void installOpensTheSystemInstaller() throws Exception {
        File apk = new File(app.getCacheDir(), "demo.apk");
        // An empty file is enough, because only the intent built for it is checked.
        apk.createNewFile();
        Intent started = run(new Intent(app, PackageServiceV7.class)
                .setAction(PackageServiceV7.ACTION_INSTALL)
                .putExtra(PackageServiceV7.KEY_FILE_PATH, apk.getAbsolutePath())
                .putExtra(PackageServiceV7.KEY_EXTRA, new Extra().put(PackageServiceV7.KEY_TITLE, "Demo")));
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        // The cache file is exposed through the app's FileProvider as a content URI, not as a file
        // path.
        assertEquals("content://com.braritro.market.fileprovider/cache/demo.apk", started.getData().toString());
        assertEquals("Installing Demo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uninstallAsksTheSystem() throws Exception {
        Intent started = run(new Intent(app, PackageServiceV7.class)
                .setAction(PackageServiceV7.ACTION_UNINSTALL)
                .putExtra(PackageServiceV7.KEY_PACKAGE_NAME, "com.example.demo")
                .putExtra(PackageServiceV7.KEY_TITLE, "Demo"));
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package:com.example.demo", started.getData().toString());
        assertEquals("Uninstalling Demo", ShadowToast.getTextOfLatestToast());
    }
}
