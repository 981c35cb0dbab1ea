/*
 * Hands DiscoveryActivity a shared link twice, once with an empty login session and once after
 * logging in on the ApiServer stub. Logged out, the activity shows no content fragment and starts
 * another activity; logged in, its content fragment gets the link as its "url" argument.
 */
package com.braritro.market.view.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.braritro.market.manager.AccountManager;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.local.LoginSession;
import com.braritro.market.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryActivityTest {

    @Test
    public void aSharedLinkGoesToTheShareFormOnceLoggedIn() throws Exception {
        ApiServer.start();
        // A new LoginSession replaces any stored one, so the first activity is made with nobody
        // logged in.
        AccountManager.getInstance().setLoginSession(new LoginSession());
        Intent share = new Intent(RuntimeEnvironment.getApplication(), DiscoveryActivity.class)
                .putExtra(DiscoveryActivity.EXTRA_QUERY, "https://apps.example/notes");
        DiscoveryActivity loggedOut = Robolectric.buildActivity(DiscoveryActivity.class, share).setup().get();
        assertNull(loggedOut.getContentFragment());
        // Only that some activity was started is checked, not which one.
        assertNotNull(shadowOf(loggedOut).getNextStartedActivity());

        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        // create() alone is enough here: the content fragment and its arguments exist once
        // onCreate returns.
        DiscoveryActivity activity = Robolectric.buildActivity(DiscoveryActivity.class, share).create().get();
        // The shared link reaches the fragment unchanged as its "url" argument.
        assertEquals("https://apps.example/notes", activity.getContentFragment().getArguments().getString("url"));
    }
}
