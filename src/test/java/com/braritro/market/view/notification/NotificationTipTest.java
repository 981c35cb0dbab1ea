/*
 * Checks that the notice list puts a tip row first while the system reports notifications
 * disabled. It also checks that once notifications are enabled, the tip's close button reloads the
 * list without it. The notification manager's shadow controls what the fragment sees, and the list
 * is laid out at a fixed size so the tip's view holder exists to be clicked.
 */
package com.braritro.market.view.notification;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.model.HolderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationTipTest {

    /** While notifications are off the notice list shows the tip (asking in place); once on, closing the tip reloads the list without it. */
    @Test
    public void theTipShowsWhileNotificationsAreOff() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NotificationManager manager = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are switched off through the manager's shadow before the fragment is
        // added, so its first load sees them off.
        shadowOf(manager).setNotificationsEnabled(false);
        NotificationListFragment list = new NotificationListFragment();
        // `commitNow` attaches the fragment immediately, so its load starts before the wait.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        waitFor(() -> list.getDataList().size() == 1);
        // The only row is the tip, a HolderItem whose int value is 1.
        assertEquals(Integer.valueOf(1), ((HolderItem) list.getDataList().get(0)).getIntValue());

        // Notifications are enabled before the close click, so the reload it triggers does not add
        // the tip again.
        shadowOf(manager).setNotificationsEnabled(true);
        RecyclerView view = list.getRecyclerView();
        // An exact 480×800 measure and layout creates the holder at position 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        view.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.closeView).performClick();
        // The reload runs asynchronously; the size is read only after refreshing ends.
        waitFor(() -> !list.isRefreshing());
        assertEquals(0, list.getDataList().size());
    }
}
