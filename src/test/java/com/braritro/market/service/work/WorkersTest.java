/*
 * Runs the app's WorkManager workers on Robolectric against the local ApiServer and checks what
 * each one sends to the server. setUp starts the server and creates the startup
 * InitializationProvider, so WorkManager is initialized before any test asks for it. awaitFinished
 * then polls a work's state while it idles the main looper. One test enqueues through the worker's
 * own helper under a unique work name. The other enqueues a OneTimeWorkRequest with input data.
 */
package com.braritro.market.service.work;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.startup.InitializationProvider;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.braritro.market.manager.ApiManager;
import com.braritro.market.network.RequestResponseManager;
import com.braritro.market.stub.ApiServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class WorkersTest {
    private Application app;
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ApiServer.start();
        // The system creates the manifest's providers at start; WorkManager is set up there.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.braritro.market.androidx-startup");
    }

    /**
     * Polls up to 200 times, 25 ms apart, until the work reaches a finished state: succeeded,
     * failed or cancelled. A null info counts as not finished, and running out of rounds throws an
     * AssertionError.
     */
    private void awaitFinished(UUID id) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            WorkInfo info = WorkManager.getInstance(app).getWorkInfoById(id).get();
            if (info != null && info.getState().isFinished()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("work did not finish");
    }

    @Test
    public void adEventReportCallsTheTrackingUrls() throws Exception {
        AdEventReportWorker.Companion.reportClick(app, new String[]{server.url() + "/v6/ad/track?ad=7&event=click"});
        // The helper enqueues unique work under this name, and the first entry's id is the one
        // awaited.
        WorkInfo work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("AD_EVENT_REPORT_WORKER").get().get(0);
        awaitFinished(work.getId());
        // The tracking URL's query parameters, ad=7 and event=click, show up as fields of the
        // first adTracks record.
        JsonObject hit = server.collection("adTracks").get(0).getAsJsonObject();
        assertEquals("7", hit.get("ad").getAsString());
        assertEquals("click", hit.get("event").getAsString());
    }

    @Test
    public void apiLoggerReportSendsTheLoggedExchange() throws Exception {
        // A call to the main index is logged by the API client.
        ApiManager.getInstance().getMainIndex(1, null, null).onErrorReturn(e -> null).toBlocking().first();
        // The API input names which logged exchange the worker sends, and the main index call
        // above produced that exchange whether it failed or not.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ApiLoggerReportWorker.class)
                .setInputData(new Data.Builder().putString("API", RequestResponseManager.API_MAIN_INDEX).build())
                .build();
        WorkManager.getInstance(app).enqueue(request);
        awaitFinished(request.getId());
        JsonObject log = server.collection("apiLogs").get(0).getAsJsonObject();
        // page=1 comes from the getMainIndex(1, ...) call.
        assertEquals(server.url() + "/v6/main/indexV8?page=1", log.get("url").getAsString());
    }
}
