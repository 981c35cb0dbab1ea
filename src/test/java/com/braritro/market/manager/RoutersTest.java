/*
 * Checks where the app's link and action helpers send the user. Each helper is called on a bare
 * Robolectric activity, and the test reads the next intent that activity started. A web address is
 * expected to open WebViewActivity with the address in EXTRA_URL, while other schemes go to the
 * system as ACTION_VIEW. Each read takes the intents in the order they were started, so the order
 * of calls inside a test matters.
 */
package com.braritro.market.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.braritro.market.local.LoginSession;
import com.braritro.market.view.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoutersTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a freshly set up activity with
     * no recorded intents.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void openUrlOpensAWebPageInTheAppAndOtherUrlsInTheSystem() {
        // The https address stays inside the app, while the mailto address below is handed to the
        // system.
        UserActionHelper.openUrl(activity, "https://account.example/auth/login?type=mobile");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://account.example/auth/login?type=mobile", page.getStringExtra(WebViewActivity.EXTRA_URL));
        UserActionHelper.openUrl(activity, "mailto:help@example.org");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:help@example.org", mail.getDataString());
    }

    @Test
    public void aShopItemLinkWithoutTheShopAppOpensItsPage() {
        // No shop app is installed under Robolectric, so the link is expected to fall back to the
        // in-app page with the same address.
        ActionManagerCompat.openUrl(activity, "https://item.taobao.com/item.htm?id=12");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://item.taobao.com/item.htm?id=12", page.getStringExtra(WebViewActivity.EXTRA_URL));
    }

    @Test
    public void checkLoginOpensTheLoginPageWhenLoggedOut() {
        // A new LoginSession is set before the check, and checkLogin then returns false and starts
        // the login page.
        AccountManager.getInstance().setLoginSession(new LoginSession());
        assertEquals(false, ActionManager.checkLogin(activity));
        assertEquals(ActionManager.accountSiteUrl(ActionManager.LOGIN_URL), shadowOf(activity).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL));
    }

    @Test
    public void shareTextOpensTheShareSheet() {
        ActionManager.shareText(activity, "Title", "Subject", "Text");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, so the shared text is read from
        // that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Text", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
