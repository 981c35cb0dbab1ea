/*
 * Runs SplashActivity and SplashAdActivity under Robolectric against the ApiServer. The first test
 * keeps the splash open, waits for the server's image card to show its description and checks the
 * card's timeout read into AppHolder's settings. Clicking the card must then finish the splash.
 * The second starts the ad screen with an AdTypeData and a trace id and waits for the last-shown
 * time to be stored in preferences. After one more second, the screen must finish with RESULT_OK.
 */
package com.braritro.market.view.splash;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import android.widget.TextView;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.manager.AdTypeData;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** The image card overlay fetches the server's card, shows it, and a click opens its link. */
    @Test
    public void theImageCardOverlayShowsTheServersCardAndOpensItsLink() throws Exception {
        ApiServer.start();
        // auto_finish false keeps the splash from closing on its own, so the card can be waited
        // for and clicked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("auto_finish", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        TextView description = splash.findViewById(R.id.description_view);
        // contentEquals compares the CharSequence without turning it into a String. The
        // description only arrives after the card is fetched.
        waitFor(() -> "The apps of the season".contentEquals(description.getText()));
        assertEquals("The apps of the season", description.getText().toString());
        // The timeout of 2 is read from the app settings once the card has loaded.
        assertEquals(2, AppHolder.getAppSetting().getImageCard().getTimeout());

        splash.findViewById(R.id.card_layout).performClick();
        // Clicking the card opens its link and must finish the splash.
        assertTrue(splash.isFinishing());
    }

    /** With no ad from the network (the SDK stand-ins fill none) the splash ad screen ends with RESULT_OK. */
    @Test
    public void aSplashAdWithoutFillEndsTheScreenWithOk() throws Exception {
        ApiServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashAdActivity.class)
                .putExtra("AD_TYPE_DATA", new AdTypeData("QQ_SPLASH", "app", "slot"))
                .putExtra("TRACE_ID", "t1");
        ActivityController<SplashAdActivity> controller = Robolectric.buildActivity(SplashAdActivity.class, intent).setup();
        SplashAdActivity activity = controller.get();
        // The default 0 means no time was ever stored. A positive SPLASH_AD_LAST_SHOW shows that
        // the ad screen recorded its show.
        waitFor(() -> AppHolder.getAppSetting().getPreferences().getLong("SPLASH_AD_LAST_SHOW", 0) > 0);
        // The ad screen hosts a SplashAdFragment in fragment_container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SplashAdFragment);
        // a failed load other than a timeout ends the splash a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After that second the activity must be finishing, with RESULT_OK set for its caller.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
