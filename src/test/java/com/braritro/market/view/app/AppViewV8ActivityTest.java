/*
 * Drives the app page end to end against the stub API server: its content, comment count and
 * follow; the download button through download, progress, install and open; a failing download for
 * an unknown package; and a page destroyed before its app detail returns. Pages open through
 * ActionManager, and the intent it started is then built with Robolectric, so the helper's target
 * class is covered too. Server collections are seeded or copied before the page opens, because the
 * page reads them when it loads.
 */
package com.braritro.market.view.app;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.AppProcess;
import com.braritro.market.R;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.ClickInfo;
import com.braritro.market.model.DownloadState;
import com.braritro.market.service.DownloadService;
import com.braritro.market.util.DownloadEventListener;
import com.braritro.market.util.StateUtils;
import com.braritro.market.widget.AppExtensionBar;
import com.braritro.market.widget.UpgradeDownloadDialog;
import com.braritro.market.widget.UpgradeDownloadViewModel;
import com.braritro.market.stub.ApiServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lidroid.xutils.http.HttpHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import event.DownloadEvent;
import event.DownloadStateEvent;

@RunWith(RobolectricTestRunner.class)
public class AppViewV8ActivityTest {

    @Test
    public void anAppsPageShowsTheAppAndItsCommentsAndFollowsIt() throws Exception {
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        // A comment feed aimed at target 1, the notes app's id, which the page should list in its
        // comment section with a count of one.
        JsonObject comment = new JsonObject();
        comment.addProperty("entityType", "feed");
        comment.addProperty("id", "901");
        comment.addProperty("feedType", "comment");
        comment.addProperty("targetId", "1");
        comment.addProperty("message", "记事很方便");
        comment.addProperty("dateline", 1700000000);
        comment.add("picArray", new com.google.gson.JsonArray());
        server.collection("feeds").add(comment);

        ActionManager.startAppViewActivity(RuntimeEnvironment.getApplication(), "org.example.notes");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppViewV8Activity.class.getName(), intent.getComponent().getClassName());
        AppViewV8Activity activity = Robolectric.buildActivity(AppViewV8Activity.class, intent).setup().get();
        RecyclerView list = activity.getFragment().getView().findViewById(R.id.recycler_view);
        // The test treats four adapter items as a loaded page; the list is then laid out so that
        // its rows exist and their text can be found.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertNotNull(AppProcess.findText(list, "Quick Notes"));
        assertNotNull(AppProcess.findText(list, "评论 (1)"));
        assertNotNull(AppProcess.findText(list, "记事很方便"));

        TextView follow = list.findViewById(R.id.follow_view);
        follow.performClick();
        waitFor(() -> "已关注".contentEquals(follow.getText()));
        boolean followed = false;
        // More than one follow record may exist, so the loop ORs over all of them and passes if
        // any pairs alice's uid 1001 with app id 1.
        for (JsonElement e : server.collection("appFollows")) {
            JsonObject o = e.getAsJsonObject();
            followed |= o.get("uid").getAsString().equals("1001") && o.get("apkId").getAsString().equals("1");
        }
        assertTrue(followed);
        // Once the data has come, the loading view must be gone.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
    }

    /**
     * A new app's button downloads its package from the server through DownloadService: the button
     * shows the download's progress, then install; each move is posted as a DownloadStateEvent, the
     * upgrade dialog follows its sizes and closes, and the package is checked and installed. The
     * app's long label makes its package bigger than one read, so the download moves in steps.
     */
    @Test
    public void anAppsButtonDownloadsItWithItsProgressAndInstallsIt() throws Exception {
        ApiServer server = ApiServer.start();
        AppProcess.fresh();
        StringBuilder label = new StringBuilder();
        // The seed 7 gives the same 6000 code points on each run, drawn from 0x4E00 up to but not
        // including 0x9FA5 in the CJK ideograph block, making a long title.
        new Random(7).ints(6000, 0x4E00, 0x9FA5).forEach(label::appendCodePoint);
        // The new app is a deep copy of the notes app in both v1_apps and apps, with its own id 77
        // and package, so editing it leaves the notes record as it was.
        JsonObject v1 = server.find("v1_apps", "apkname", "org.example.notes").deepCopy();
        v1.addProperty("id", 77);
        v1.addProperty("apkname", "org.example.atlas");
        v1.addProperty("title", label.toString());
        server.collection("v1_apps").add(v1);
        JsonObject app = server.find("apps", "packageName", "org.example.notes").deepCopy();
        app.addProperty("id", "77");
        app.addProperty("packageName", "org.example.atlas");
        app.addProperty("appName", "Atlas");
        server.collection("apps").add(app);

        ActionManager.startAppViewActivity(RuntimeEnvironment.getApplication(), "org.example.atlas");
        AppViewV8Activity activity = Robolectric.buildActivity(AppViewV8Activity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        AppExtensionBar bar = AppProcess.find(activity.getWindow().getDecorView(), AppExtensionBar.class);
        waitFor(() -> AppProcess.findText(bar, "下载") != null);
        UpgradeDownloadDialog.show(activity);
        // The page's own fragment is already present, so a count of two means the dialog has been
        // added as the second fragment.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
        UpgradeDownloadDialog dialog = (UpgradeDownloadDialog) activity.getSupportFragmentManager().getFragments().get(1);
        // getViewModel can't be called from the test, so it is looked up as a declared method and
        // made accessible.
        java.lang.reflect.Method viewModel = UpgradeDownloadDialog.class.getDeclaredMethod("getViewModel");
        viewModel.setAccessible(true);
        UpgradeDownloadViewModel sizes = (UpgradeDownloadViewModel) viewModel.invoke(dialog);
        // At each posted move: the state, the button's text and the dialog's bytes written.
        List<String> moves = new ArrayList<>();
        // Records each DownloadStateEvent as "current/total buttonText dialogBytes"; a dialog
        // without a state writes "-".
        new DownloadEventListener() {
            @Override
            public void onEvent(DownloadEvent event) {
                DownloadState state = ((DownloadStateEvent) event).getDownloadState();
                // Pending bindings are flushed first, or the button's text would still show the
                // state before this event.
                DataBindingUtil.findBinding(bar).executePendingBindings();
                moves.add(state.getCurrentLength() + "/" + state.getTotalLength() + " " + ((TextView) bar.getChildAt(0)).getText()
                        + " " + (sizes.getDownloadState() == null ? "-" : sizes.getDownloadState().getCurrentLength()));
            }
        }.register();

        // The click starts the download, and running the started services carries it to
        // completion.
        bar.getChildAt(0).performClick();
        AppProcess.runStartedServices();
        // The installer intent points at the downloaded package file, which is then installed and
        // measured.
        Intent installer = AppProcess.nextInstaller("org.example.atlas");
        bar.getChildAt(0).performClick(); // "安装" opens the installer for the downloaded file again
        assertEquals(installer.getData().getPath(), AppProcess.nextInstaller("org.example.atlas").getData().getPath());
        assertEquals("org.example.atlas", AppProcess.install(installer));
        long length = AppProcess.apkFile(installer).length();
        // A package over 8192 bytes gives the download the several steps that the progress check
        // on the second move relies on.
        assertTrue(length > 8192);
        // The first move is the start: no bytes are known, the button still reads 下载 (download)
        // and the dialog's state is at 0.
        assertEquals("0/0 下载 0", moves.get(0));
        // The second move must be a partial step: the button shows a two-digit percentage, and the
        // dialog's bytes equal the current length, which the backreference \1 enforces; 5000 bytes
        // of a 10000-byte package would read "5000/10000 50% 5000".
        assertTrue(moves.toString(), moves.get(1).matches("(\\d+)/" + length + " \\d\\d% \\1"));
        // The last move has every byte written, the button reads 安装 (install) and the dialog shows
        // the full length.
        assertEquals(length + "/" + length + " 安装 " + length, moves.get(moves.size() - 1));
        // Once the download has ended, the dialog is no longer among the fragments.
        assertFalse(activity.getSupportFragmentManager().getFragments().contains(dialog));
    }

    /**
     * An app that only the newer app lists (org.example.puzzle, not in v1_apps) downloads and installs
     * from its open page, which then reads "打开"; a package that no list holds fails its download.
     */
    @Test
    public void anAppOfTheNewerListDownloadsAndInstallsAndItsOpenPageReadsOpen() throws Exception {
        ApiServer server = ApiServer.start();
        AppProcess.fresh();
        ActionManager.startAppViewActivity(RuntimeEnvironment.getApplication(), "org.example.puzzle");
        AppViewV8Activity activity = Robolectric.buildActivity(AppViewV8Activity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        AppExtensionBar bar = AppProcess.find(activity.getWindow().getDecorView(), AppExtensionBar.class);
        waitFor(() -> AppProcess.findText(bar, "下载") != null);
        bar.getChildAt(0).performClick();
        AppProcess.runStartedServices();
        // The puzzle package exists only in the apps collection, yet it still downloads and
        // installs.
        assertEquals("org.example.puzzle", AppProcess.install(AppProcess.nextInstaller("org.example.puzzle")));
        // After the install, the button's text turns to 打开 (open) on its own, so the test waits
        // for it.
        waitFor(() -> AppProcess.findText(bar, "打开") != null);
        assertNotNull(AppProcess.findText(bar, "打开"));

        // org.example.gone is in no collection, so the server has no package for it and the
        // download entity ends in FAILURE.
        StateUtils.startDownload(activity, ClickInfo.newBuilder(server.url() + "/apk/download?id=org.example.gone").packageName("org.example.gone").build(), null);
        AppProcess.runStartedServices();
        assertEquals(HttpHandler.State.FAILURE.value(), DownloadService.getDownloadManager().getDownloadEntity("org.example.gone").getDownloadStatus());
    }

    /** A page left while its app still loads asks for none of the app's comments when the app comes. */
    @Test
    public void aPageLeftWhileItsAppLoadsAsksForNoComments() throws Exception {
        ApiServer server = ApiServer.start();
        CountDownLatch answer = new CountDownLatch(1);
        // The detail route is wrapped so that its answer waits on the latch; the original handler
        // is kept and called once the latch opens.
        ApiServer.Handler detail = server.handler("/v6/apk/detail");
        server.route("/v6/apk/detail", r -> { answer.await(); return detail.handle(r); });
        ActionManager.startAppViewActivity(RuntimeEnvironment.getApplication(), "org.example.notes");
        // The page is destroyed while the detail request is held, so the detail arrives only after
        // the page is gone.
        Robolectric.buildActivity(AppViewV8Activity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .setup().pause().stop().destroy();
        // Opening the latch lets the held detail response reach the destroyed page.
        answer.countDown();
        waitFor(() -> commentRequests(server) > 0);
        assertEquals(0, commentRequests(server));
    }

    /**
     * Counts commentList requests in the server's request log, reading the log while holding the
     * server's lock.
     */
    private static long commentRequests(ApiServer server) {
        synchronized (server) {
            return server.log.stream().filter(r -> r.path.equals("/v6/apk/commentList")).count();
        }
    }
}
