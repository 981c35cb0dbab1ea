/*
 * Starts the device-id SDK managers and the trade SDK manager under Robolectric against the local
 * ApiServer, and checks the state each one ends in. The device-id managers start asynchronously,
 * so the first test polls with waitFor before it asserts. The trade SDK's init is a suspend
 * function, and Java drives it through runBlocking.
 */
package com.braritro.market.manager;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braritro.market.stub.ApiServer;
import com.braritro.market.util.AppVersionUtils;
import com.braritro.market.util.uri.TaoBaoSDKManager;
import com.braritro.market.view.privacy.PrivacyIntent;
import com.braritro.market.view.privacy.PrivacyPolicy;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

@RunWith(RobolectricTestRunner.class)
public class SdkManagersTest {

    /** The device ids start on their stand-ins: Shuzilm's id is absent, NetEase's token is refused by the server, nothing is cached. */
    @Test
    public void deviceIdManagersStartAndFindNoId() throws Exception {
        ApiServer server = ApiServer.start();
        // Every consent flag is set to agreed before any SDK manager is started.
        PrivacyPolicy.INSTANCE.configure(PrivacyIntent.AGREE, true, true, true, true, true);

        ShuzilmSDKManager.INSTANCE.initSDKAndID(false);
        waitFor(() -> ShuzilmSDKManager.INSTANCE.isInitialized());
        assertTrue(ShuzilmSDKManager.INSTANCE.isInitialized());
        assertNull(ShuzilmSDKManager.INSTANCE.getDeviceId(false));

        NetEaseProtectSDKManager.INSTANCE.initSDKAndID();
        // The wait holds until there is a status text and the server has logged the token exchange
        // request, so the empty device id is checked only after that request arrived.
        waitFor(() -> !NetEaseProtectSDKManager.INSTANCE.getLastStatus().isEmpty()
                && server.log.stream().anyMatch(r -> r.path.equals("/v6/account/deviceIdByToken")));
        assertEquals("nu_code=-1, codeStr=no anti-fraud service", NetEaseProtectSDKManager.INSTANCE.getLastStatus());
        assertEquals("", NetEaseProtectSDKManager.INSTANCE.getDeviceId());
    }

    /** The Taobao trade SDK's delayed start succeeds on its stand-in and hands it the app's version. */
    @Test
    public void taobaoTradeSdkStartsOnce() throws Exception {
        // From Java, runBlocking gets a lambda taking the scope and the continuation. Passing cont
        // lets the suspend init run to its end on the unconfined dispatcher, and its Boolean
        // result comes back as started.
        boolean started = BuildersKt.runBlocking(Dispatchers.getUnconfined(),
                (scope, cont) -> TaoBaoSDKManager.INSTANCE.init(RuntimeEnvironment.getApplication(), cont));
        assertTrue(started);
        assertTrue(TaoBaoSDKManager.INSTANCE.isInitialized());
        // The version the trade SDK was given must equal the app's version name.
        assertEquals(AppVersionUtils.getVersionName(RuntimeEnvironment.getApplication()), AlibcTradeSDK.getISVVersion());
    }
}
