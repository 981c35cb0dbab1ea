package com.braritro.market.view.photo;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    @Test
    public void aMarketCodeOpensItsAppAndOtherTextCanBeCopied() throws Exception {
        ApiServer.start();
        ActionManager.startQrcodeActivity(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
        QrCodeFragment fragment = activity.getContentFragment();

        fragment.onQRCodeRead("http://m.appmarket.example/dl?qr=org.example.notes");
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(AppViewV8Activity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("org.example.notes", opened[0].getStringExtra(AppViewV8Activity.KEY_PACKAGE_NAME));

        fragment.onQRCodeRead("some text");
        View panel = activity.findViewById(com.braritro.market.R.id.result_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.findViewById(com.braritro.market.R.id.copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("some text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.GONE, panel.getVisibility());
    }
}
