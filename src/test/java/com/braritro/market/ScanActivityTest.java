/*
 * Feeds decoded codes to the scan screen and reads the result on its page 1, the history list, by
 * waiting for the result's text. The first test goes through the camera: it draws a QR code into a
 * preview frame and hands it to the shadow camera's preview callback. The other two tests call
 * onHandleDecode directly with the decoded text. The server answers the app lookup for a download
 * code, and one test makes it answer HTML to see the scan kept as plain text.
 */
package com.braritro.market;

import static com.braritro.market.StartTest.runUntil;
import static com.braritro.market.StartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.braritro.market.app.AppHelper;
import com.braritro.market.fragment.scanner.ScanFragment;
import com.braritro.market.stub.ApiServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zbar.lib.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** QR scan: a market download code that the camera sees becomes the app in the scan history. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Test
    public void aScannedDownloadCodeShowsItsAppInTheHistory() throws Exception {
        ApiServer.start();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        ScanFragment scanner = (ScanFragment) scan.getFragment(0);
        // The device: the preview surface comes up, then the camera shows a frame with the code.
        SurfaceView preview = scanner.getView().findViewById(R.id.scan_preview);
        // Calling the surface callbacks by hand opens the camera and starts the scanner's handler,
        // which runUntil then waits for.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(preview.getHolder());
        runUntil(() -> scanner.getHandler() != null);
        // The camera sits in a private field of the CameraManager singleton; reflection reads it
        // so the test can learn its preview size and feed it a frame.
        Field field = CameraManager.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn at the preview's full width and height, so each module pixel maps to
        // exactly one frame byte.
        BitMatrix code = new QRCodeWriter().encode("http://m.appstore.example/dl?qr=org.example.files", BarcodeFormat.QR_CODE, size.width, size.height);
        // The 4:2:0 layout of the camera's default preview format has width × height brightness
        // bytes followed by half as many colour bytes. For example, 640×480 gives 307200 + 153600
        // = 460800 bytes. Only the brightness plane is written below.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            // Dark modules become brightness 0 and light ones 255, so the decoder sees black on
            // white.
            for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(frame);

        runUntil(() -> texts(scan.getFragment(1).getView()).contains("File Box"));
        // A decoded result switches the pager to page 1.
        assertEquals("the history page shows the result", 1, scan.getCurrentItem());
        assertTrue(texts(scan.getFragment(1).getView()).contains("3.1, 2.1M"));
        // Exactly one history row is stored for the package.
        assertEquals(1, AppHelper.getDbUtils().getCount("barcodeHistory", "apkname='org.example.files'", null));
    }

    @Test
    public void aScannedTextThatIsNoLinkIsOfferedForCopying() throws Exception {
        ApiServer.start();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // onHandleDecode is where a decoded text enters, so calling it skips the camera.
        scan.onHandleDecode("httpd settings: keep-alive on");
        runUntil(() -> texts(scan.getFragment(1).getView()).contains("httpd settings: keep-alive on"));
        TextView action = scan.getFragment(1).getView().findViewById(R.id.scan_result_action_btn);
        // A text that is not a link gets the copy action on its result button.
        assertEquals(scan.getString(R.string.btn_copy_text), action.getText().toString());
    }

    @Test
    public void aDownloadCodeWhoseLookupAnswersNoJsonIsKeptAsText() throws Exception {
        // route replaces this server's answer for the lookup path with HTML that cannot be parsed
        // as JSON.
        ApiServer.start().route("/apk/getApk", r -> "<html>Service busy</html>");
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        String code = "http://m.appstore.example/dl?qr=org.example.files";
        scan.onHandleDecode(code);
        runUntil(() -> texts(scan.getFragment(1).getView()).contains(code));
        assertTrue("the scan is kept as its text", texts(scan.getFragment(1).getView()).contains(code));
        // The latest dialog is the wait dialog shown during the lookup; it must be closed even
        // when the answer fails to parse.
        assertFalse("the wait dialog is closed", ShadowDialog.getLatestDialog().isShowing());
    }
}
