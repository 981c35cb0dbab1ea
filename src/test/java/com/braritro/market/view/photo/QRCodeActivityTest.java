/*
 * Checks the QR code screen by passing decoded text straight to its fragment's `onQRCodeRead`,
 * bypassing the camera. A market download link opens the app page for its `qr` package, and other
 * text shows a result panel whose copy button fills the clipboard and hides the panel. A second
 * test pauses the screen while a lookup is still running. It checks, by reading the reader view's
 * private `mCamera` field, that the failure leaves the camera closed until the screen resumes.
 */
package com.braritro.market.view.photo;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.braritro.market.manager.ActionManager;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.app.AppViewV8Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    @Test
    public void aMarketCodeOpensItsAppAndOtherTextCanBeCopied() throws Exception {
        ApiServer.start();
        ActionManager.startQrcodeActivity(RuntimeEnvironment.getApplication());
        // The starter uses the application context, so the intent is read from the application's
        // shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
        QrCodeFragment fragment = activity.getContentFragment();

        fragment.onQRCodeRead("http://m.appmarket.example/dl?qr=org.example.notes");
        // A one-element array lets the lambda store the intent it polls.
        Intent[] opened = new Intent[1];
        // `getNextStartedActivity` removes the intent it returns, so the polled value must be kept
        // rather than fetched again.
        waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(AppViewV8Activity.class.getName(), opened[0].getComponent().getClassName());
        // The package name comes from the link's `qr` query parameter.
        assertEquals("org.example.notes", opened[0].getStringExtra(AppViewV8Activity.KEY_PACKAGE_NAME));

        fragment.onQRCodeRead("some text");
        View panel = activity.findViewById(com.braritro.market.R.id.result_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.findViewById(com.braritro.market.R.id.copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("some text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also hides the result panel.
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** A lookup that fails after the screen was paused leaves the camera off until the screen resumes. */
    @Test
    public void aLookupFailingWhilePausedLeavesTheCameraOffUntilResume() throws Exception {
        ApiServer.start();
        ActionManager.startQrcodeActivity(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The controller is kept so the test can pause and resume the activity itself.
        ActivityController<QRCodeActivity> controller = Robolectric.buildActivity(QRCodeActivity.class, intent).setup();
        View reader = controller.get().findViewById(com.braritro.market.R.id.qr_code_reader_view);

        // The stub server has no app for this package, so the lookup fails.
        controller.get().getContentFragment().onQRCodeRead("http://m.appmarket.example/dl?qr=org.example.none");
        // Pausing right after the read means the failure arrives while the screen is paused.
        controller.pause();
        // The toast shows that the failure has been handled.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A null `mCamera` means the reader holds no open camera.
        assertNull(ReflectionHelpers.getField(reader, "mCamera"));
        controller.resume();
        // Resuming reopens the camera.
        assertNotNull(ReflectionHelpers.getField(reader, "mCamera"));
    }
}
