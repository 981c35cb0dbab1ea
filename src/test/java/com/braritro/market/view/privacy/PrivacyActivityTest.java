/*
 * Drives the privacy gate twice under Robolectric: first with a browse-only press, then with an
 * agree press after a phone permission is granted. The first pass checks that the gate finishes,
 * records the browse-only level and leaves the client settings unagreed. The second pass checks
 * that both PrivacyPolicy and the client settings record agreement. Both read their results
 * through static accessors rather than the activities.
 */
package com.braritro.market.view.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.manager.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void browseOnlyAndAgreeAreKeptAndCloseTheGate() {
        PrivacyActivity gate = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        RecyclerView list = gate.findViewById(R.id.permission_list);
        // Once setup has run, the permission list holds five rows.
        assertEquals(5, list.getAdapter().getItemCount());

        gate.findViewById(R.id.button_browser_only).performClick();
        // Idling the main looper runs the work the click posted before the assertions read the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gate.isFinishing());
        assertEquals(PrivacyIntent.BROWSE_ONLY, PrivacyPolicy.getLevel());
        assertFalse(AccountManager.getInstance().getClientSettings().isAgreed());

        // With READ_PHONE_STATE granted first, the permission reports as held when the agree flow
        // checks it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PrivacyActivity again = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // A press first scrolls the list to its last permission; once there, it asks for them.
        for (int i = 0; i < 10 && !again.isFinishing(); i++) {
            again.findViewById(R.id.button_agree_list).performClick();
            // Each press advances the clock by a second so the scroll and any delayed work finish;
            // the ten tries bound the loop if the gate never finishes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(again.isFinishing());
        assertTrue(PrivacyPolicy.isAgreed());
        assertTrue(AccountManager.getInstance().getClientSettings().isAgreed());
    }
}
