/*
 * Robolectric test that feeds AppNotification a NotifyCount parsed by Gson from the server's JSON
 * keys, then reads the per-page and total unread counts back.
 */
package com.braritro.market.manager;

import static org.junit.Assert.assertEquals;

import com.braritro.market.model.NotifyCount;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The unread counts of the notification screen's pages. */
@RunWith(RobolectricTestRunner.class)
public class AppNotificationTest {

    @Test
    public void theServersCountsFillTheMessageAndMentionPages() {
        AppNotification notification = new AppNotification();
        notification.updateCount(new Gson().fromJson("{\"message\":1,\"atcommentme\":2}", NotifyCount.class));
        assertEquals(2, notification.getCount(AppNotification.PAGE_AT_COMMENT));
        // The total adds message 1 and atcommentme 2 to give 3.
        assertEquals(3, notification.getAllCount(true));
    }
}
