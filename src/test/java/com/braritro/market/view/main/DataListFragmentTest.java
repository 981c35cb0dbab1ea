package com.braritro.market.view.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.base.BaseActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DataListFragmentTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsAPageRefreshesAndLoadsMore() throws Exception {
        ApiServer server = ApiServer.start();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        DataListFragment fragment = DataListFragment.newInstance("V8_CHANNEL_SHIPIN", "视频");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        waitFor(() -> fragment.getDataList().size() == 10);
        assertEquals("101", fragment.getDataList().get(0).getId());

        fragment.loadMore();
        waitFor(() -> fragment.getDataList().size() == 20);
        assertEquals("120", fragment.getDataList().get(19).getId());

        JsonArray page = server.collection("page:V8_CHANNEL_SHIPIN");
        JsonObject posted = new JsonObject();
        posted.addProperty("entityType", "feed");
        posted.addProperty("id", "200");
        posted.addProperty("title", "新动态");
        JsonArray withNew = new JsonArray();
        withNew.add(posted);
        withNew.addAll(page);
        server.store.put("page:V8_CHANNEL_SHIPIN", withNew);
        fragment.reloadData();
        waitFor(() -> fragment.getDataList().size() == 21);
        assertEquals("新动态", fragment.getDataList().get(0).getTitle());
        assertEquals("101", fragment.getDataList().get(1).getId());
    }
}
