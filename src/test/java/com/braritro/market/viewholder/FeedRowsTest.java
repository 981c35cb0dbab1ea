package com.braritro.market.viewholder;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.main.DataListFragment;
import com.braritro.market.view.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedRowsTest {

    /** A list's no-more card shows its words in its own row; a tap on them opens the page it points at. */
    @Test
    public void aNoMoreCardShowsItsRowAndOpensItsPage() throws Exception {
        ApiServer server = ApiServer.start();
        server.collection("page:V11_HOME_TAB_DISCOVERY").add(com.google.gson.JsonParser.parseString("{\"entityType\":\"card\","
                + "\"entityTemplate\":\"noMoreDataCard\",\"id\":\"end1\",\"title\":\"查看隐藏内容\",\"url\":\"/u/1001\"}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the privacy gate
        LinearLayout bar = main.findViewById(R.id.bottom_bar);
        waitFor(() -> bar.getChildCount() == 5);
        bar.getChildAt(2).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("DISCOVERY") != null);
        DataListFragment list = (DataListFragment) main.getSupportFragmentManager().findFragmentByTag("DISCOVERY");
        waitFor(() -> list.getDataList().size() == 7);
        RecyclerView view = list.getRecyclerView();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder row = view.findViewHolderForAdapterPosition(6);
        assertTrue(row instanceof NoMoreCardViewHolder);
        TextView text = row.itemView.findViewById(R.id.text_view);
        assertEquals("查看隐藏内容", text.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        text.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertTrue(opened.getComponent().getClassName().contains("UserSpace"));
    }
}
