/*
 * Checks two ImageSaver actions against the local ApiServer. The first saves a picture from a URL
 * into the public pictures folder. The second recommends a picture as the splash image, which the
 * server allows only for admins. Results arrive asynchronously, so each test waits on the latest
 * toast before asserting.
 */
package com.braritro.market.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.braritro.market.manager.ApiManager;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.TestWaits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageSaverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savesAPictureToTheGallery() throws Exception {
        ApiServer server = ApiServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The expected target is a CoolMarket folder under the external pictures directory, and
        // exactly one file must appear in it.
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/CoolMarket");

        ImageSaver.saveImage(server.url() + "/image/hills", false, activity);
        TestWaits.waitFor(() -> "完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The saved file gets a png extension.
        assertTrue(saved[0].getName().endsWith(".png"));
    }

    @Test
    public void onlyAnAdminRecommendsAPictureAsSplash() throws Exception {
        ApiServer server = ApiServer.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The first login gives a session without admin rights, so the recommendation is refused
        // with the admins only toast.
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        ImageSaver.recommendAsSplash("3", activity);
        TestWaits.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("admins only", ShadowToast.getTextOfLatestToast());

        // adminType 1 is set on the server's user record, and login is repeated so the session
        // reflects the change before the second try.
        server.find("users", "userName", "alice").addProperty("adminType", 1);
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        ImageSaver.recommendAsSplash("3", activity);
        TestWaits.waitFor(() -> "已推荐为启动页".equals(ShadowToast.getTextOfLatestToast()));
        // The effect is checked on the server's feed record, whose picType becomes splash.
        assertEquals("splash", server.find("feeds", "id", "3").get("picType").getAsString());
    }
}
