/*
 * Opens the in-app web view the way the app does, through the action manager's start call, then
 * builds the activity from the intent that call recorded. The tests check the fragment the URL
 * selects, the title taken from the page, and which URLs stay inside the web view.
 */
package com.braritro.market.view.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.braritro.market.manager.ActionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private WebViewActivity open(String url) {
        // The application is the context here, so the started intent is read from the
        // application's shadow, not from an activity's.
        ActionManager.startWebViewActivity(RuntimeEnvironment.getApplication(), url);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void aPageLoadsInTheAppWithItsTitleAndAppLinksLeaveIt() {
        WebViewActivity activity = open("https://m.app-market.example/help");
        WebView webView = activity.currentFragment().webView();
        assertEquals("https://m.app-market.example/help", shadowOf(webView).getLastLoadedUrl());

        // Calls the chrome client that the fragment installed, as a real page would when its title
        // loads.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Help");
        assertEquals("Help", activity.getTitle().toString());

        // A plain https page on the same host stays in the web view; the custom market-app scheme
        // is intercepted and opens a share chooser.
        assertEquals(false, activity.currentFragment().shouldOverrideUrlLoading(webView, "https://m.app-market.example/faq"));
        assertTrue(activity.currentFragment().shouldOverrideUrlLoading(webView, "market-app://share?text=hi"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }

    @Test
    public void theUrlPicksThePage() {
        // The path decides the fragment type: a myDevice path and an mp/userPlugin path each get
        // their own subclass.
        assertTrue(open("https://m.app-market.example/myDevice/1001").currentFragment() instanceof MyDeviceWebViewFragment);
        assertTrue(open("https://m.app-market.example/mp/userPlugin?uid=1").currentFragment()
                instanceof com.braritro.market.view.webview.user.MyAvatarPluginWebView);
    }
}
