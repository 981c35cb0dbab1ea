/*
 * Two Robolectric tests start MainActivity against the stub ApiServer. The first, with nothing
 * stored, expects the privacy screen to start. It then waits for five bottom-bar tabs, the home
 * headline feeds, and the discovery tab's list once its button is clicked. The second first
 * records a privacy answer and a remote config that names a splash ad. It then expects
 * MainActivity to start SplashAdActivity for a result, carrying the configured ad data.
 */
package com.braritro.market.view.main;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.manager.AdTypeData;
import com.braritro.market.model.Feed;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.cardlist.MainV8ListFragment;
import com.braritro.market.view.privacy.PrivacyActivity;
import com.braritro.market.view.privacy.PrivacyIntent;
import com.braritro.market.view.privacy.PrivacyPolicy;
import com.braritro.market.view.splash.SplashAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** First start: the privacy gate, then the tabs of MainViewModel with the home page's headline feeds. */
    @Test
    public void theMainScreenAsksPrivacyFirstAndShowsTheHomeTabsFeeds() throws Exception {
        ApiServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing has been answered yet, so the first activity started is the privacy screen.
        assertEquals(PrivacyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        LinearLayout bar = main.findViewById(R.id.bottom_bar);
        // The bottom bar is filled asynchronously, so the test waits until all five tabs exist.
        waitFor(() -> bar.getChildCount() == 5);
        assertEquals("Home", ((TextView) bar.getChildAt(0)).getText().toString());
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HOME");
        // The headline page is one page of the home fragment's pager, reached by its index
        // constant.
        MainV8ListFragment headline = (MainV8ListFragment) home.getViewPagerFragment(HomeFragment.PAGE_HEADLINE_INDEX);
        waitFor(() -> !headline.getDataList().isEmpty());
        assertTrue(headline.getDataList().stream().anyMatch(e -> "Hello from the market".equals(((Feed) e).getMessage())));

        // The third tab, at index 2, opens the fragment tagged DISCOVERY.
        bar.getChildAt(2).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("DISCOVERY") != null);
        DataListFragment discovery = (DataListFragment) main.getSupportFragmentManager().findFragmentByTag("DISCOVERY");
        waitFor(() -> !discovery.getDataList().isEmpty());
        assertEquals("New finds", discovery.getDataList().get(0).getTitle());
    }

    /** Once privacy is answered, the splash ad that the remote configuration names is shown for result. */
    @Test
    public void theConfiguredSplashAdIsShownOnceThePrivacyIsAnswered() {
        // Records a privacy answer beforehand, so that the privacy screen doesn't take the first
        // start.
        PrivacyPolicy.configure(PrivacyIntent.AGREE, true, true, true, true, true);
        // The splash ad is named only by the stored config JSON under the key "config".
        AppHolder.getAppSetting().getPreferences().edit()
                .putString("config", "{\"splashAd\": {\"adSourceName\": \"QQ_SPLASH\", \"appId\": \"a\", \"posId\": \"p\"}}").apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SplashAdActivity.class.getName(), started.getComponent().getClassName());
        // The ad's posId from the config, "p", reaches the splash screen inside the AD_TYPE_DATA
        // parcelable.
        assertEquals("p", ((AdTypeData) started.getParcelableExtra("AD_TYPE_DATA")).getPosId());
    }
}
