/*
 * Hosts MyDeviceSelectFragment in a plain AppCompatActivity over the stub ApiServer and sets it up
 * for the tablet category through tabletsHost. One test waits for the device list, then checks the
 * options menu and the search intent it starts. The other removes the fragment and checks that the
 * activity's menu then has no search item. tabletsHost starts the server and commits the fragment
 * synchronously, so the fragment can be looked up as soon as it returns.
 */
package com.braritro.market.view.product;

import static com.braritro.market.view.node.ProductNodeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.braritro.market.R;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.main.DataListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MyDeviceSelectFragmentTest {

    @Test
    public void listsTheDevicesAndSearchesInItsCategory() throws Exception {
        AppCompatActivity activity = tabletsHost();
        MyDeviceSelectFragment fragment = (MyDeviceSelectFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);

        // The list fills asynchronously from the stub, so waitFor polls until its one tablet
        // appears.
        waitFor(() -> fragment.getDataList().size() == 1);
        assertEquals("云帆 Pad 11", fragment.getDataList().get(0).getTitle());

        Menu menu = new RoboMenu(activity);
        fragment.onCreateMenu(menu, activity.getMenuInflater());
        // Building the menu twice on the same Menu must not add search twice, hence the count of
        // one.
        fragment.onCreateMenu(menu, activity.getMenuInflater());
        assertEquals(1, menu.size());
        fragment.onMenuItemSelected(menu.findItem(R.id.action_search));
        Intent search = shadowOf(activity).getNextStartedActivity();
        // The search URI carries showMode 1 and the CATEGORY argument that tabletsHost set.
        assertEquals("searchSpot://product?title=数码吧&showMode=1&category=平板", search.getDataString());
    }

    @Test
    public void aRemovedDeviceListLeavesNoSearchInTheActivitysMenu() throws Exception {
        AppCompatActivity activity = tabletsHost();
        MyDeviceSelectFragment fragment = (MyDeviceSelectFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // commitNow removes the fragment before returning, so the menu built next reflects its
        // absence.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();

        Menu menu = new RoboMenu(activity);
        // The activity builds its options panel from the menu providers still attached; with the
        // fragment gone, none adds search.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertNull(menu.findItem(R.id.action_search));
    }

    /** An activity showing the device list of the tablet category. */
    private static AppCompatActivity tabletsHost() throws Exception {
        ApiServer.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        Bundle args = DataListFragment.createArguments("#/product/tagProductList?product_tag=%E5%B9%B3%E6%9D%BF");
        args.putString("CATEGORY", "平板");
        MyDeviceSelectFragment fragment = new MyDeviceSelectFragment();
        fragment.setArguments(args);
        // commitNow attaches the fragment before returning, so callers can find it under
        // android.R.id.content at once.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }
}
