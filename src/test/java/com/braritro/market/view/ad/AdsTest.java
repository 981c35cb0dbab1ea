package com.braritro.market.view.ad;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import com.braritro.market.R;
import com.braritro.market.manager.ActionManagerCompat;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.ad.dpsdk.DrawVideoFullScreenActivity;
import com.braritro.market.view.ad.toutiao.TTRewardVideoAdSource;
import com.braritro.market.view.ad.scope.AdInfo;
import com.braritro.market.view.ad.scope.AdStatus;
import com.braritro.market.view.ad.scope.AdStatusFail;
import com.braritro.market.view.ad.scope.ScopeAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /** The draw video page opens, ends its loading on no fill, and a tap on its close area ends it. */
    @Test
    public void theDrawVideoPageOpensAndClosesOnNoFill() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawNativeExpressVideoActivity.class).putExtra("KEY_POS_ID", "slot");
        DrawNativeExpressVideoActivity page = Robolectric.buildActivity(DrawNativeExpressVideoActivity.class, intent).setup().get();
        View progress = page.findViewById(R.id.loading_progress_bar);
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.GONE, progress.getVisibility());
        View close = page.findViewById(R.id.touch_area);
        close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(page.isFinishing());
    }

    /** The short-video page opens its content page (empty without the content service) and its back button ends it. */
    @Test
    public void theShortVideoPageOpensAndCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawVideoFullScreenActivity.class)
                .putExtra("TITLE", "Videos").putExtra("SOURCE_POS_ID", 7L);
        DrawVideoFullScreenActivity page = Robolectric.buildActivity(DrawVideoFullScreenActivity.class, intent).setup().get();
        waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        assertEquals("Videos", ((android.widget.TextView) page.findViewById(R.id.title)).getText().toString());
        page.findViewById(R.id.back_button).performClick();
        assertTrue(page.isFinishing());
    }

    /** A reward video asks a logged-in user's network and reports no fill through the page's callback. */
    @Test
    public void aRewardVideoReportsNoFill() throws Exception {
        ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        AppCompatActivity activity = page();
        List<String> events = new ArrayList<>();
        new TTRewardVideoAdSource(activity, "feed", "r1", "sign", "slot", "1").load(new AdCallback() {
            @Override
            public void onLoading() {
                events.add("loading");
            }

            @Override
            public void onError(Throwable e) {
                events.add(e.getMessage());
            }
        });
        waitFor(() -> events.size() == 2);
        assertEquals(Arrays.asList("loading", "获取激励视频失败: 20001"), events);
    }
}
