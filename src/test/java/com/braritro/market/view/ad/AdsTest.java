/*
 * Exercises the app's ad code under Robolectric, mostly on the path where no ad is filled. Several
 * tests start an ad through a link, a list card or ScopeAdManager directly and then poll that
 * manager's per-key status until it becomes AdStatusFail. The list tests seed the discovery page's
 * collection on ApiServer, open MainActivity, press the third bottom-bar tab and wait for the
 * DISCOVERY DataListFragment. They then measure and lay out its RecyclerView by hand so that rows
 * bind. Other tests build ad objects from java.lang.reflect.Proxy handlers that answer by method
 * name, and check the view holders, adapters and converters that consume them.
 */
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
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.manager.ActionManagerCompat;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.stub.ApiServer;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.beizi.fusion.SplashAd;
import com.braritro.market.view.ad.beizi.BZCustomFeedLoader;
import com.braritro.market.view.ad.beizi.BZCustomSplashLoader;
import com.braritro.market.view.ad.coolapk.CoolapkTOCustomNativeAdapter;
import com.braritro.market.view.ad.dpsdk.DrawVideoFullScreenActivity;
import com.braritro.market.view.main.DataListFragment;
import com.braritro.market.view.main.MainActivity;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * A bare AppCompatActivity taken through create, start and resume by setup(), used as host and
     * lifecycle owner for ads that need no layout.
     */
    private static AppCompatActivity page() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** The interstitial link loads its ad in the page's ad manager; with no fill the page goes on and opens nothing. */
    @Test
    public void theInterstitialLinkEndsInItsNoAdPath() throws Exception {
        AppCompatActivity activity = page();
        ActionManagerCompat.openUrl(activity, "/interstitialAD?sponsorType=TT_INTERSTITIAL,app,slot");
        shadowOf(Looper.getMainLooper()).idle();
        // The tag joins the prefix, the class's simple name and its hash code, e.g. a hash of
        // 12345 gives AD_MANAGER_AppCompatActivity12345. The test relies on this matching the tag
        // the link's manager was stored under.
        String tag = "AD_MANAGER_" + activity.getClass().getSimpleName() + activity.hashCode();
        ScopeAdManager manager = AttachLifecycleHelper.INSTANCE.getOrCreate(tag, activity.getLifecycle(), () -> null);
        // The key is built from the same text that follows sponsorType= in the link, so it
        // addresses the slot the link loaded.
        AdInfo key = AdInfo.Companion.create("TT_INTERSTITIAL,app,slot");
        waitFor(() -> manager.getAdStatus(key) instanceof AdStatusFail);
        AdStatusFail fail = (AdStatusFail) manager.getAdStatus(key);
        assertEquals("no fill", fail.getMessage());
        // No fill must leave the page running and start no other activity.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Each network's self-drawn feed ad and the GDT splash end failed through their own failure callbacks; an unknown network fails too. */
    @Test
    public void feedAdsOfEveryNetworkEndInNoFill() throws Exception {
        AppCompatActivity activity = page();
        // A fresh manager bound to the activity's lifecycle scope, separate from any manager
        // shared by tag.
        ScopeAdManager manager = new ScopeAdManager(LifecycleOwnerKt.getLifecycleScope(activity), activity);
        // Each name is loaded and awaited on its own, so a failure is pinned to that name.
        // NO_SUCH_AD comes last because it is read again below.
        for (String name : new String[] {"TT_SELF_DRAW", "QQ_SELF_DRAW", "TO_SELF_DRAW", "XM_SELF_DRAW", "QQ_SPLASH", "NO_SUCH_AD"}) {
            AdInfo key = AdInfo.Companion.create(name + ",app,slot");
            manager.loadAd(key, 3000, null);
            waitFor(() -> manager.getAdStatus(key) instanceof AdStatusFail);
            // The name is passed as the assertion message, so a failing run reports which network
            // did not end in AdStatusFail.
            assertTrue(name, manager.getAdStatus(key) instanceof AdStatusFail);
        }
        AdInfo unknown = AdInfo.Companion.create("NO_SUCH_AD,app,slot");
        // An unsupported type still ends in AdStatusFail, with the type name carried in the
        // message.
        assertEquals("NO SUPPORT FOR NO_SUCH_AD", ((AdStatusFail) manager.getAdStatus(unknown)).getMessage());
        // a failed slot is not asked again within 10 seconds: the same flow comes back
        AdInfo feed = AdInfo.Companion.create("TT_SELF_DRAW,app,slot");
        // assertSame compares identity, so this passes only if the second call within the window
        // returns the very flow of the first instead of starting a new load.
        assertSame(manager.loadAd(feed, 3000, null), manager.loadAd(feed, 3000, null));
        // an ad that nothing shows any more is dropped
        manager.removeIfFinished(feed);
        // The status after removal is compared by identity with AdStatus.none(), so the manager
        // must hand back that same instance for a key it no longer holds.
        assertSame(AdStatus.Companion.none(), manager.getAdStatus(feed));
    }

    /** A config page's ad card loads through the scope loaders as the list comes near it; with no fill the list goes on without it. */
    @Test
    public void aListsAdCardWithoutFillLeavesTheList() throws Exception {
        ApiServer server = ApiServer.start();
        // Entries added to this collection are served as the discovery tab's list; three topics
        // come first, so the ad card is not among the rows shown at the start.
        com.google.gson.JsonArray page = server.collection("page:V11_HOME_TAB_DISCOVERY");
        for (int i = 0; i < 3; i++) {
            page.add(com.google.gson.JsonParser.parseString("{\"entityType\":\"topic\",\"id\":\"t" + i + "\",\"title\":\"topic " + i + "\"}"));
        }
        // The sponsorType in extraDataArr is the text the list's ad helpers turn into the AdInfo
        // key for this card.
        page.add(com.google.gson.JsonParser.parseString("{\"entityType\":\"card\",\"entityTemplate\":\"sponsorSelfDrawCard\",\"id\":\"ad1\","
                + "\"title\":\"ad\",\"extraDataArr\":{\"sponsorType\":\"TT_SELF_DRAW,app,slot\"}}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout bar = main.findViewById(R.id.bottom_bar);
        // Five tabs must exist before child 2, the third tab, can be pressed to open DISCOVERY.
        waitFor(() -> bar.getChildCount() == 5);
        bar.getChildAt(2).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("DISCOVERY") != null);
        DataListFragment list = (DataListFragment) main.getSupportFragmentManager().findFragmentByTag("DISCOVERY");
        // The count of 10 is the four entries added here plus six the collection already holds;
        // the detail tests add one entry and wait for seven, which fits the same six.
        waitFor(() -> list.getDataList().size() == 10);
        RecyclerView view = list.getRecyclerView();
        // Without a measure and layout a RecyclerView has no rows. A 480 by 200 pixel frame binds
        // only the top rows, so the ad card starts out of view.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 200);
        // scrolled down a bit at a time, as a user does, until the list comes near the card
        for (int i = 0; i < 60 && list.getDataList().size() == 10; i++) {
            view.scrollBy(0, 30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The list shrinks from 10 to 9 once the card is removed after its failed load.
        waitFor(() -> list.getDataList().size() == 9);
        // The removed entry must be the ad card itself, matched by its id.
        assertTrue(list.getDataList().stream().noneMatch(e -> "ad1".equals(e.getId())));
        // No card may be left in the loading set once the failure has been handled.
        waitFor(() -> list.getDelayLoadAdHelper().getLoadingCards().isEmpty());
        assertTrue(list.getDelayLoadAdHelper().getLoadingCards().isEmpty());
    }

    /** A detail ad card of a list shows with its holder, which asks the page's ad manager for its ad; with no fill it stays empty. */
    @Test
    public void aDetailAdCardShowsEmptyWithoutFill() throws Exception {
        ApiServer server = ApiServer.start();
        server.collection("page:V11_HOME_TAB_DISCOVERY").add(com.google.gson.JsonParser.parseString("{\"entityType\":\"card\","
                + "\"entityTemplate\":\"sponsorSelfDrawDetailCard\",\"id\":\"ad2\",\"extraDataArr\":{\"sponsorType\":\"QQ_SELF_DRAW,app,slot\"}}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout bar = main.findViewById(R.id.bottom_bar);
        waitFor(() -> bar.getChildCount() == 5);
        bar.getChildAt(2).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("DISCOVERY") != null);
        DataListFragment list = (DataListFragment) main.getSupportFragmentManager().findFragmentByTag("DISCOVERY");
        waitFor(() -> list.getDataList().size() == 7);
        RecyclerView view = list.getRecyclerView();
        // A 4000 pixel height lays out every row, so position 6, the seventh entry and the added
        // ad card, gets a holder. findViewHolderForAdapterPosition gives none for rows not laid
        // out.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(6);
        assertTrue(holder instanceof SponsorSelfDrawDetailViewHolder);
        // The key comes from the fragment's own helper for the bound entity, so it is the key the
        // holder's request used.
        AdInfo key = list.getEntityAdHelper().getAdInfo(list.getDataList().get(6));
        // statusOf reads the fragment's ad manager, the one the holder asked.
        waitFor(() -> statusOf(list, key) instanceof AdStatusFail);
        assertTrue(statusOf(list, key) instanceof AdStatusFail);
        // The failed ad adds no view to the card's container.
        assertEquals(0, ((android.view.ViewGroup) holder.itemView.findViewById(R.id.container)).getChildCount());
    }

    /** The full sponsor card of a list shows with its holder, which asks for its ad; with no fill the card stays hidden, its media and action row empty. */
    @Test
    public void aSponsorCardStaysHiddenWithoutFill() throws Exception {
        ApiServer server = ApiServer.start();
        server.collection("page:V11_HOME_TAB_DISCOVERY").add(com.google.gson.JsonParser.parseString("{\"entityType\":\"card\","
                + "\"entityTemplate\":\"sponsorSelfDrawCard\",\"id\":\"ad3\",\"extraDataArr\":{\"sponsorType\":\"TO_SELF_DRAW,app,slot\"}}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout bar = main.findViewById(R.id.bottom_bar);
        waitFor(() -> bar.getChildCount() == 5);
        bar.getChildAt(2).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("DISCOVERY") != null);
        DataListFragment list = (DataListFragment) main.getSupportFragmentManager().findFragmentByTag("DISCOVERY");
        waitFor(() -> list.getDataList().size() == 7);
        RecyclerView view = list.getRecyclerView();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(6);
        assertTrue(holder instanceof SponsorSelfDrawViewHolder);
        AdInfo key = list.getEntityAdHelper().getAdInfo(list.getDataList().get(6));
        waitFor(() -> statusOf(list, key) instanceof AdStatusFail);
        // One more idle runs the UI work posted after the failure before the binding's views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        com.braritro.market.databinding.ItemSponsorSelfDrawBinding binding =
                (com.braritro.market.databinding.ItemSponsorSelfDrawBinding) ((SponsorSelfDrawViewHolder) holder).getBinding();
        // The card's item view must be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, binding.itemView.getVisibility());
        assertEquals(0, binding.contentView.getChildCount());
        assertEquals(View.GONE, binding.feedActionView.getVisibility());
        // The action row keeps its three child views while GONE; hiding it does not remove them.
        assertEquals(3, binding.feedActionView.getChildCount());
    }

    /** A mini sponsor card bound again to another entity shows that entity's action label. */
    @Test
    public void aMiniSponsorCardShowsTheActionOfItsNewEntity() {
        View view = android.view.LayoutInflater.from(page()).inflate(R.layout.item_sponsor_mini_card, null);
        SponsorSelfDrawMiniViewHolder holder = new SponsorSelfDrawMiniViewHolder(view, new androidx.databinding.DataBindingComponent() { });
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Binding twice checks that the second entity's actionType replaces the label set by the
        // first, not that a first bind alone works.
        holder.bind(gson.fromJson("{\"entityType\":\"card\",\"extraDataArr\":{\"actionType\":\"download\"}}", com.braritro.market.model.SimpleEntity.class));
        holder.bind(gson.fromJson("{\"entityType\":\"card\",\"extraDataArr\":{\"actionType\":\"view\"}}", com.braritro.market.model.SimpleEntity.class));
        assertEquals("查看", ((com.braritro.market.databinding.ItemSponsorMiniCardBinding) holder.getBinding()).actionContainer.getText().toString());
    }

    /**
     * Reads the status through the list fragment's ad manager, the one its holders ask for ads.
     */
    private static AdStatus statusOf(DataListFragment list, AdInfo key) {
        return list.getAdManager().getAdStatus(key);
    }

    /** The draw video page opens, ends its loading on no fill, and a tap on its close area ends it. */
    @Test
    public void theDrawVideoPageOpensAndClosesOnNoFill() throws Exception {
        // KEY_POS_ID gives the page its slot; nothing else is passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawNativeExpressVideoActivity.class).putExtra("KEY_POS_ID", "slot");
        DrawNativeExpressVideoActivity page = Robolectric.buildActivity(DrawNativeExpressVideoActivity.class, intent).setup().get();
        View progress = page.findViewById(R.id.loading_progress_bar);
        // The loading bar going GONE marks that the load has ended, here with no fill.
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.GONE, progress.getVisibility());
        View close = page.findViewById(R.id.touch_area);
        // A DOWN then UP at (1, 1), both at time 0, is dispatched straight to the touch area so
        // that its own touch handling sees a tap.
        close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(page.isFinishing());
    }

    /** The short-video page opens its content page (empty without the content service) and its back button ends it. */
    @Test
    public void theShortVideoPageOpensAndCloses() throws Exception {
        // SOURCE_POS_ID is passed as a long (7L); an int would be stored in the extras as a
        // different type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawVideoFullScreenActivity.class)
                .putExtra("TITLE", "Videos").putExtra("SOURCE_POS_ID", 7L);
        DrawVideoFullScreenActivity page = Robolectric.buildActivity(DrawVideoFullScreenActivity.class, intent).setup().get();
        // The content page is added to the container asynchronously, so the test waits for it
        // before checking the title.
        waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        assertEquals("Videos", ((android.widget.TextView) page.findViewById(R.id.title)).getText().toString());
        page.findViewById(R.id.back_button).performClick();
        assertTrue(page.isFinishing());

        // With the content mode on, a press that the content page doesn't take leaves the page too.
        AppHolder.getAppSetting().getPreferences().edit().putString("config", "{\"dpMode\": 1}").apply();
        // The same intent is reused, so the only difference from the first page is the stored
        // config.
        DrawVideoFullScreenActivity content = Robolectric.buildActivity(DrawVideoFullScreenActivity.class, intent).setup().get();
        waitFor(() -> content.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        content.findViewById(R.id.back_button).performClick();
        assertTrue(content.isFinishing());
    }

    /** A reward video asks a logged-in user's network and reports no fill through the page's callback. */
    @Test
    public void aRewardVideoReportsNoFill() throws Exception {
        ApiServer.start();
        // Logs a test account in against ApiServer; toBlocking().single() waits for the one result
        // before the ad is loaded.
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        AppCompatActivity activity = page();
        List<String> events = new ArrayList<>();
        // The callback records events in arrival order: a fixed label for loading and the message
        // of each error.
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
        // Exactly two events are expected, the loading signal and one error.
        waitFor(() -> events.size() == 2);
        // The list comparison also checks the order, so onLoading must come before onError, and
        // the message must end in code 20001.
        assertEquals(Arrays.asList("loading", "获取激励视频失败: 20001"), events);
    }

    /** The mediation adapters run against the SDK stand-ins' bases: Beizi's splash and feed end in the mediation's load failure (no fill). */
    @Test
    public void beiziAdaptersReportNoFillToTheMediation() throws Exception {
        ApiServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An AdSlot with code id "slot" and a 1080 by 1920 accepted image size, shared by both
        // loaders.
        AdSlot slot = new AdSlot.Builder().setCodeId("slot").setImageAcceptedSize(1080, 1920).build();
        BZCustomSplashLoader splash = new BZCustomSplashLoader();
        splash.load(main, slot, new MediationCustomServiceConfig("bz-slot"));
        BZCustomFeedLoader feed = new BZCustomFeedLoader();
        feed.load(main, slot, new MediationCustomServiceConfig("bz-feed"));
        // Both loads run at once and are awaited together; getFailCode stays null until a loader
        // reports a failure.
        waitFor(() -> splash.getFailCode() != null && feed.getFailCode() != null);
        // Integer.valueOf boxes the constant, so assertEquals compares two Integer objects with
        // equals.
        assertEquals(Integer.valueOf(SplashAd.NO_FILL), splash.getFailCode());
        assertEquals(Integer.valueOf(SplashAd.NO_FILL), feed.getFailCode());
    }

    /** The app's own ads reach TopOn through their adapter: the server's ad of the slot, or the adapter's "no ad" failure. */
    @Test
    public void houseAdsLoadThroughTheTopOnAdapter() throws Exception {
        ApiServer server = ApiServer.start();
        // One house ad whose posId "house1" the first load below asks for.
        server.collection("houseAds").add(com.google.gson.JsonParser.parseString(
                "{\"posId\":\"house1\",\"title\":\"Quick Notes\",\"adType\":1,\"interactionType\":1,\"actionUrl\":\"/apk/org.example.notes\"}"));
        AppCompatActivity activity = page();
        List<Object> loaded = new ArrayList<>();
        // One listener serves both loads: a success adds its ads and a failure adds its code, so
        // two items arrive whatever the order.
        ATCustomLoadListener listener = new ATCustomLoadListener() {
            @Override
            public void onAdCacheLoaded(BaseAd... ads) {
                loaded.addAll(Arrays.asList(ads));
            }

            @Override
            public void onAdLoadError(String code, String message) {
                loaded.add(code);
            }
        };
        Map<String, Object> house = new HashMap<>();
        house.put("slot_id", "house1");
        // The slot_id selects the house ad; the second load's "none" has no match and fails.
        new CoolapkTOCustomNativeAdapter().internalLoad(activity, house, new HashMap<>(), listener);
        Map<String, Object> empty = new HashMap<>();
        empty.put("slot_id", "none");
        new CoolapkTOCustomNativeAdapter().internalLoad(activity, empty, new HashMap<>(), listener);
        waitFor(() -> loaded.size() == 2);
        // The failing slot is known only by its error code string "7003" in the list.
        assertTrue(loaded.contains("7003"));
        // The loaded ad is found by type, so its position in the list does not matter.
        assertEquals("Quick Notes", loaded.stream().filter(o -> o instanceof CustomNativeAd).map(o -> ((CustomNativeAd) o).getTitle()).findFirst().orElse(null));
    }

    /** A draw video ad bound to a row while another row still holds its view moves into the row that binds it. */
    @Test
    public void aDrawVideoAdMovesToTheRowThatBindsIt() {
        AppCompatActivity activity = page();
        View adView = new View(activity);
        // The proxy returns the one shared view for getAdView and null for every other method.
        com.bytedance.sdk.openadsdk.TTDrawFeedAd ad = (com.bytedance.sdk.openadsdk.TTDrawFeedAd) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {com.bytedance.sdk.openadsdk.TTDrawFeedAd.class},
                (proxy, method, args) -> "getAdView".equals(method.getName()) ? adView : null);
        // The position callback is a Kotlin function, so the Java lambda must return
        // kotlin.Unit.INSTANCE.
        VideoAdapter adapter = new VideoAdapter(position -> kotlin.Unit.INSTANCE);
        adapter.setVideos(Arrays.asList(ad));
        android.widget.FrameLayout list = new android.widget.FrameLayout(activity);
        VideoAdapter.VideoViewHolder first = adapter.onCreateViewHolder(list, 0);
        VideoAdapter.VideoViewHolder second = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(first, 0);
        // Binding the same ad to a second holder while the first still holds its view; a view can
        // have only one parent, so the adapter must move it.
        adapter.onBindViewHolder(second, 0);
        // The view's parent must now be the second holder's item view, compared by identity.
        assertSame(second.itemView, adView.getParent());
    }

    /** A TopOn native ad's card state keeps the title, description and action text of its content. */
    @Test
    public void aTopOnNativeAdKeepsItsTexts() {
        Map<String, String> content = new HashMap<>();
        content.put("getTitle", "Quick Notes");
        content.put("getDescriptionText", "Notes in a tap");
        content.put("getCallToActionText", "Install");
        content.put("getMainImageUrl", "/image/notes.png");
        // The proxy answers each getter with the map value stored under the method's name, and
        // null for any name it lacks.
        com.anythink.nativead.api.ATNativeMaterial material = (com.anythink.nativead.api.ATNativeMaterial) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {com.anythink.nativead.api.ATNativeMaterial.class},
                (proxy, method, args) -> content.get(method.getName()));
        // A minimal NativeAd whose only behaviour is handing out the material; the other methods
        // do nothing.
        com.anythink.nativead.api.NativeAd ad = new com.anythink.nativead.api.NativeAd() {
            @Override public com.anythink.nativead.api.ATNativeMaterial getAdMaterial() { return material; }
            @Override public void destory() { }
            @Override public void setDislikeCallbackListener(com.anythink.nativead.api.ATNativeDislikeListener listener) { }
            @Override public void renderAdContainer(com.anythink.nativead.api.ATNativeView container, View selfRenderView) { }
            @Override public void prepare(com.anythink.nativead.api.ATNativeView container, com.anythink.nativead.api.ATNativePrepareInfo info) { }
        };
        adstate.AdUiState state = adconvert.AdConvertKt.fromNativeAd(ad);
        // The four texts are compared in order: title, description, action text and main image
        // URL.
        assertEquals(Arrays.asList("Quick Notes", "Notes in a tap", "Install", "/image/notes.png"),
                Arrays.asList(state.getTitle(), state.getDescription(), state.actionText(), state.getMainImageUrl()));
    }

    /** The close button of an interstitial ad that a dialog shows over a page closes the dialog and leaves the page open. */
    @Test
    public void theInterstitialDialogsCloseLeavesThePageOpen() {
        AppCompatActivity activity = page();
        com.braritro.market.model.InterstitialAd ad = new com.braritro.market.model.InterstitialAd("", "/apk/org.example.notes", "once", "middle", 0, 5, "c1", "card");
        com.braritro.market.view.ad.interstitial.AdDialog dialog = com.braritro.market.view.ad.interstitial.AdDialog.Companion.create(
                ad, com.braritro.market.view.ad.interstitial.PageType.LIST_PAGE);
        // showNow adds the dialog fragment at once, so it can be looked up by the "AdDialog" tag.
        dialog.showNow(activity.getSupportFragmentManager(), "AdDialog");
        shadowOf(Looper.getMainLooper()).idle();
        // ComposeNodes.root takes the first Compose root under the dialog window's decor view and
        // returns its unmerged semantics tree.
        androidx.compose.ui.semantics.SemanticsNode root = com.braritro.market.view.ComposeNodes.root(dialog.requireDialog().getWindow().getDecorView());
        // The first clickable node whose subtree holds the close label is found, and its OnClick
        // action is invoked directly instead of dispatching a touch.
        com.braritro.market.view.ComposeNodes.clickable(root, "关闭").getConfig()
                .get(androidx.compose.ui.semantics.SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // The dialog fragment is gone from the manager while the activity stays open.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AdDialog"));
    }
}
