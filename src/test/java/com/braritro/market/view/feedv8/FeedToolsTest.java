/*
 * Exercises three feed tools end to end against the stub API server: the edit history list, the
 * reply-mode dialog and the product picker web page. The test registers itself on the default
 * EventBus, so its two @Subscribe handlers collect ReplyModeEvent and SafeAnythingDoneEvent into
 * one shared list. The assertions read that list by index, which means the reply event must arrive
 * before the pick. A login and a feed edit made through ApiManager come before any screen is
 * built, because the history can only show two versions once the feed has been edited.
 */
package com.braritro.market.view.feedv8;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.braritro.market.R;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.Entity;
import com.braritro.market.model.FeedMultiPart;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.webview.ProductPickerWebViewFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import event.ReplyModeEvent;
import event.SafeAnythingDoneEvent;

/** A feed's edit history, who may reply to it, and the product picked for a feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedToolsTest {
    /**
     * Both handlers append here in arrival order. Index 0 is expected to hold the reply-mode event
     * and index 1 the product pick.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * EventBus calls this only while the instance is registered, which is between register and
     * unregister in the test.
     */
    @Subscribe
    public void onReplyMode(ReplyModeEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onPicked(SafeAnythingDoneEvent event) {
        events.add(event);
    }

    @Test
    public void historyReplyModeAndProductPicker() throws Exception {
        // The server is started before the login and every other ApiManager call, so those calls
        // reach it; server.find later reads what was stored.
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        // Registration has to come before the dialog is shown, or the reply-mode event would be
        // posted with no subscriber and never reach the list.
        EventBus.getDefault().register(this);
        // toBlocking().single() waits until the edit has completed, so the feed has an older and a
        // newer version before the history screen loads.
        ApiManager.getInstance().editFeed(FeedMultiPart.builder().id("2").type("feed").message("A second feed, edited").build())
                .toBlocking().single();

        // The history lists the edited feed, then the version before the edit.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedHistoryListFragment history = new FeedHistoryListFragment();
        Bundle args = new Bundle();
        args.putString("FEED_ID", "2");
        history.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        // The history loads asynchronously; a size of 2 means the edited version plus the one it
        // replaced, newest first.
        waitFor(() -> history.getDataList().size() == 2);
        assertEquals("A second feed, edited", ((com.braritro.market.model.Feed) history.getDataList().get(0)).getMessage());
        assertEquals("A second feed", ((com.braritro.market.model.Feed) history.getDataList().get(1)).getMessage());

        // Only the users that alice follows may reply, and the server keeps it.
        FeedReplyControlDialog.newInstance("2", 0).show(host.getSupportFragmentManager(), "reply");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.option_followed).performClick();
        // The event is posted once the option is handled, so waiting for a non-empty list waits
        // for the click's outcome.
        waitFor(() -> !events.isEmpty());
        // The dialog opened with mode 0, and choosing the followed-users option yields mode 2, so
        // a change is observed on the bus.
        assertEquals(new ReplyModeEvent("2", 2), events.get(0));
        // Reads the stored feed too, showing the new mode reached the server and not only the
        // event.
        assertEquals(2, server.find("feeds", "id", "2").get("replyMode").getAsInt());

        // The picker searches its page for the keyword, and a product's link is the pick.
        Intent intent = new Intent(host, ProductPickerActivity.class).putExtra("KEY_URL", server.url() + "/product/picker");
        ProductPickerActivity picker = Robolectric.buildActivity(ProductPickerActivity.class, intent).setup().get();
        ((EditText) picker.findViewById(R.id.edit_text)).setText("Pixel");
        ProductPickerWebViewFragment page = (ProductPickerWebViewFragment) picker.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        WebView webView = page.webView();
        // The keyword reaches the page as a javascript: URL, so the test waits until the last
        // loaded URL assigns window.keyWord.
        waitFor(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("window.keyWord='Pixel'"));
        // The injected script ends by calling reloadData(), so the page reruns its search with the
        // keyword.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("reloadData();"));
        webView.loadUrl(server.url() + "/product/picker"); // the shadow takes the javascript: calls for the page's address
        // Simulates a link tap inside the page: a product link is taken as the pick, which
        // finishes the activity and posts the pick event.
        page.shouldOverrideUrlLoading(webView, "https://www.braritro.com/product/1");
        assertTrue(picker.isFinishing());
        assertEquals(new SafeAnythingDoneEvent(true, "https://www.braritro.com/product/1"), events.get(1));
        // Removes the instance from the default bus so later tests don't deliver events to it.
        EventBus.getDefault().unregister(this);
    }
}
