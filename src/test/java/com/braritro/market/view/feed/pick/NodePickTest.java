/*
 * Opens the node picker for the "apkAndProduct" kind and types a keyword. It waits for the
 * recent-list fragment in the container to fill, then taps the first row. Picking finishes the
 * activity with RESULT_OK and returns the chosen entity under "DATA" and its kind under "TYPE".
 * Both are read back through Robolectric's shadow.
 */
package com.braritro.market.view.feed.pick;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.model.Entity;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.main.DataListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import viewholder.ServiceAppViewHolder;

@RunWith(RobolectricTestRunner.class)
public class NodePickTest {

    /** A keyword finds the app in the node picker's list; a tap on its row picks it for the caller. */
    @Test
    public void aFoundAppIsPickedByATap() throws Exception {
        ApiServer.start();
        // The intent comes from the activity's own createIntent, so the extras are the ones the
        // picker reads.
        NodePickActivity activity = Robolectric.buildActivity(NodePickActivity.class,
                NodePickActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), "apkAndProduct")).setup().get();
        ((EditText) activity.findViewById(R.id.search_text)).setText("notes");
        // The fragment in the container is the one the typed keyword filters, and the check below
        // pins its class.
        DataListFragment list = (DataListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(list instanceof NodePickRecentListFragment);
        waitFor(() -> !list.getDataList().isEmpty());
        RecyclerView view = list.getRecyclerView();
        // Both dimensions are set exactly, so the first row is laid out and gets a view holder.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
        ServiceAppViewHolder row = (ServiceAppViewHolder) view.findViewHolderForAdapterPosition(0);
        // The tap goes to the row's card view, which carries the click that picks the row.
        row.getCardView().performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked entity comes back as a Parcelable under "DATA". "Quick Notes" is listed as an
        // app, so its TYPE is "apk".
        Entity picked = shadowOf(activity).getResultIntent().getParcelableExtra("DATA");
        assertEquals("Quick Notes", picked.getTitle());
        assertEquals("apk", shadowOf(activity).getResultIntent().getStringExtra("TYPE"));
    }
}
