/*
 * Drives the "me" tab inside MainActivity against the ApiServer stub, once logged in through
 * ApiManager and once logged in through the account site's web form. The fetch helper stands in
 * for the web view: it makes plain HTTP requests to the login page, checks whether the form came
 * back, and returns the Set-Cookie values. Those cookies are stored in CookieManager for the
 * page's address, and the test then pauses and resumes the activity before checking the tab. The
 * first test also follows an item into a SimpleActivity list and waits for that list to load from
 * the stub.
 */
package com.braritro.market.view.center;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.Feed;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.base.SimpleActivity;
import com.braritro.market.view.main.DataListFragment;
import com.braritro.market.view.main.MainActivity;
import com.braritro.market.view.privacy.PrivacyIntent;
import com.braritro.market.view.privacy.PrivacyPolicy;
import com.braritro.market.view.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CenterV8SFragmentTest {

    /** The "me" tab: the logged-in user's name and feed count from the server; an item opens its list. */
    @Test
    public void theMeTabShowsTheUserAndOpensItsItems() throws Exception {
        ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        PrivacyPolicy.configure(PrivacyIntent.AGREE, true, true, true, true, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout bar = main.findViewById(R.id.bottom_bar);
        // The bottom bar is filled after setup, so the test waits for all five tabs; index 4, the
        // last, is the "me" tab.
        waitFor(() -> bar.getChildCount() == 5);
        bar.getChildAt(4).performClick();

        assertEquals("alice", ((TextView) main.findViewById(R.id.name_view)).getText().toString());
        // The first child of user_feed_item holds the feed count, which arrives after the name, so
        // the test polls until it reads "2".
        TextView feedCount = (TextView) ((LinearLayout) main.findViewById(R.id.user_feed_item)).getChildAt(0);
        waitFor(() -> "2".equals(feedCount.getText().toString()));
        assertEquals("2", feedCount.getText().toString());

        // The item's click only records an intent; the test builds that SimpleActivity itself to
        // see its list load.
        main.findViewById(R.id.item_view_6).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleActivity.class.getName(), started.getComponent().getClassName());
        SimpleActivity pictures = Robolectric.buildActivity(SimpleActivity.class, started).setup().get();
        DataListFragment list = (DataListFragment) pictures.getContentFragment();
        waitFor(() -> !list.getDataList().isEmpty());
        assertEquals("A quiet lake", ((Feed) list.getDataList().get(0)).getMessage());
    }

    /** Logging in on the account site's page (the browser's form post and cookies done here): back in the app, the "me" tab shows the user. */
    @Test
    public void aLoginOnTheAccountSiteShowsTheUserInTheMeTab() throws Exception {
        ApiServer.start();
        PrivacyPolicy.configure(PrivacyIntent.AGREE, true, true, true, true, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        LinearLayout bar = main.findViewById(R.id.bottom_bar);
        waitFor(() -> bar.getChildCount() == 5);
        bar.getChildAt(4).performClick();
        // With nobody logged in the tab shows login_item_text, whose click starts WebViewActivity
        // with the address in EXTRA_URL.
        main.findViewById(R.id.login_item_text).performClick();
        String page = shadowOf(main).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL);
        // The account site's base address comes from the system property named by
        // ACCOUNT_BASE_PROPERTY; the page address is passed as the message so a failure shows it.
        assertTrue(page, page.startsWith(System.getProperty(ActionManager.ACCOUNT_BASE_PROPERTY) + "/auth/login"));

        // A plain GET and a wrong password each bring back the form and no cookies; only the right
        // password yields cookies, which are stored for the page's address as a web view would
        // store them.
        assertTrue(fetch(page, null).isEmpty());
        assertTrue(fetch(page, "login=alice&password=wrong").isEmpty());
        for (String cookie : fetch(page, "login=alice&password=alice-pass")) CookieManager.getInstance().setCookie(page, cookie);

        // Pausing and resuming runs the activity's resume path again, now that the cookies exist.
        controller.pause().resume();
        assertEquals("alice", ((TextView) main.findViewById(R.id.name_view)).getText().toString());
        // "1001" is alice's uid on the stub, the same uid the contact tests follow from.
        assertEquals("1001", ApiManager.getInstance().getUid());
    }

    /** The cookies that the page at the address sets, as the web view gets it, or with the form posted there. */
    private static List<String> fetch(String address, String form) throws Exception {
        // With a form, setDoOutput turns the request into a POST whose body is the form text;
        // without one it stays a GET.
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The body must hold a "<form" exactly when no form was sent or the form has a wrong
        // password: "login=alice&password=wrong" contains "wrong", so the form is expected again.
        // Reading the input stream also sends the request before the headers are read.
        assertEquals(form == null || form.contains("wrong"), new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<form"));
        List<String> cookies = new ArrayList<>();
        // Header names are compared ignoring case; the status line's null key simply fails
        // equalsIgnoreCase and is skipped.
        c.getHeaderFields().forEach((name, values) -> {
            if ("Set-Cookie".equalsIgnoreCase(name)) cookies.addAll(values);
        });
        return cookies;
    }
}
