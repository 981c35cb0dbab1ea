package com.braritro.market.view.ad;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import com.braritro.market.manager.ActionManagerCompat;
import com.braritro.market.view.ad.scope.AdInfo;
import com.braritro.market.view.ad.scope.AdStatus;
import com.braritro.market.view.ad.scope.AdStatusFail;
import com.braritro.market.view.ad.scope.ScopeAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static AppCompatActivity page() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** The interstitial link loads its ad in the page's ad manager; with no fill the page goes on and opens nothing. */
    @Test
    public void theInterstitialLinkEndsInItsNoAdPath() throws Exception {
        AppCompatActivity activity = page();
        ActionManagerCompat.openUrl(activity, "/interstitialAD?sponsorType=TT_INTERSTITIAL,app,slot");
        shadowOf(Looper.getMainLooper()).idle();
        String tag = "AD_MANAGER_" + activity.getClass().getSimpleName() + activity.hashCode();
        ScopeAdManager manager = AttachLifecycleHelper.INSTANCE.getOrCreate(tag, activity.getLifecycle(), () -> null);
        AdInfo key = AdInfo.Companion.create("TT_INTERSTITIAL,app,slot");
        waitFor(() -> manager.getAdStatus(key) instanceof AdStatusFail);
        AdStatusFail fail = (AdStatusFail) manager.getAdStatus(key);
        assertEquals("no fill", fail.getMessage());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Each network's self-drawn feed ad and the GDT splash end failed through their own failure callbacks; an unknown network fails too. */
    @Test
    public void feedAdsOfEveryNetworkEndInNoFill() throws Exception {
        AppCompatActivity activity = page();
        ScopeAdManager manager = new ScopeAdManager(LifecycleOwnerKt.getLifecycleScope(activity), activity);
        for (String name : new String[] {"TT_SELF_DRAW", "QQ_SELF_DRAW", "TO_SELF_DRAW", "XM_SELF_DRAW", "QQ_SPLASH", "NO_SUCH_AD"}) {
            AdInfo key = AdInfo.Companion.create(name + ",app,slot");
            manager.loadAd(key, 3000, null);
            waitFor(() -> manager.getAdStatus(key) instanceof AdStatusFail);
            assertTrue(name, manager.getAdStatus(key) instanceof AdStatusFail);
        }
        AdInfo unknown = AdInfo.Companion.create("NO_SUCH_AD,app,slot");
        assertEquals("NO SUPPORT FOR NO_SUCH_AD", ((AdStatusFail) manager.getAdStatus(unknown)).getMessage());
        // a failed slot is not asked again within 10 seconds: the same flow comes back
        AdInfo feed = AdInfo.Companion.create("TT_SELF_DRAW,app,slot");
        assertSame(manager.loadAd(feed, 3000, null), manager.loadAd(feed, 3000, null));
        // an ad that nothing shows any more is dropped
        manager.removeIfFinished(feed);
        assertSame(AdStatus.Companion.none(), manager.getAdStatus(feed));
    }
}
