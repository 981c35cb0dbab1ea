/*
 * Holds the waiting and text-reading helpers that the other test classes import, plus tests of
 * start-up. runUntil drives the main looper while the server's answers arrive on other threads.
 * startToMain plays the splash-to-main path, and texts flattens a view tree into the strings a
 * user would see. The tests check the registration against the server's stored device and the home
 * list against the server's apps. A last test checks that a stored client id is read when the
 * system lists no processes.
 */
package com.braritro.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.braritro.market.app.AppApplication;
import com.braritro.market.app.AppHelper;
import com.braritro.market.app.AppPrefs;
import com.braritro.market.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The program's start: the splash registers the device, then the main page lists the server's apps. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Runs the main looper until the condition holds (answers come from other threads). */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 passes of idling and a 10 ms sleep, about 5 s plus idle time. On timeout it
        // returns without failing, leaving the caller's assertion to fail.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle after the condition holds runs any tasks that the satisfying answer
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Splash to main: registers, waits out the splash time, opens the next screen. */
    static MainActivity startToMain(ApiServer server) throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A nonzero client id means the registration answer has been stored.
        runUntil(() -> AppHelper.getApplication().getClientId() != 0);
        // Advances the looper clock by 3 s so the splash's delayed start of the next screen fires
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opens the next screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main activity is built from the splash's own intent, so it keeps that intent's
        // extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // "Quick Notes" is a row of the home list, so its text means the first list has loaded.
        runUntil(() -> texts(main.getWindow().getDecorView()).contains("Quick Notes"));
        return main;
    }

    /** The texts of the shown text views, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only VISIBLE counts, so INVISIBLE and GONE views add nothing, and neither do their
        // subtrees; parents above the given view are not checked.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Empty texts are skipped, and subclasses of TextView such as buttons count too; the
        // recursion walks depth-first, which gives layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void splashRegistersAndMainListsTheServersApps() throws Exception {
        ApiServer server = ApiServer.start();
        MainActivity main = startToMain(server);

        assertTrue(server.log.stream().anyMatch(r -> r.path.equals("/device/register")));
        // The secret the app keeps must equal the one the server stored for the device found by
        // its client id.
        assertEquals(server.find("v1_devices", "clientId", "" + AppHelper.getApplication().getClientId()).get("clientSecret").getAsString(),
                AppHelper.getApplication().getClientSecret());
        View home = main.getFragment(0).getView();
        ListView list = home.findViewById(R.id.base_fragment_list);
        assertEquals("every app of the server is a row", server.collection("v1_apps").size(), list.getAdapter().getCount());
        List<String> shown = texts(home);
        // Newest update first, as the server sorts the home list.
        assertTrue(shown.toString(), shown.indexOf("Quick Notes") >= 0 && shown.indexOf("Quick Notes") < shown.indexOf("Block Puzzle"));
        // The main pager holds six pages.
        assertEquals(6, main.getPagerAdapter().getCount());
    }

    @Test
    public void anAppWhoseProcessTheSystemDoesNotListStartsWithItsStoredState() {
        AppApplication app = AppHelper.getApplication();
        // With an empty process list, onCreate called directly must still read the client id
        // stored under client_id.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        AppPrefs.putInt("client_id", 7);
        app.onCreate();
        assertEquals(7, app.getClientId());
    }
}
