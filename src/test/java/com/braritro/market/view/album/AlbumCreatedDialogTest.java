/*
 * Drives album screens with Robolectric against an in-process stub ApiServer, signs in as alice,
 * works real activities, dialogs and fragments, then checks both the JSON the server stored and
 * the intents or views that follow. Each test starts a fresh server before any ApiManager or
 * DataManager call, and its asserts read that server's collections. Results come back
 * asynchronously, so the tests wait on conditions with waitFor rather than asserting at once. The
 * helpers aliceAlbumWithClockInstalled, clockRow, comment and dialogOf set up an album with an
 * installed package, find a list row's binding, post a reply through the composer, and find the
 * editor's dialog fragment.
 */
package com.braritro.market.view.album;

import static com.braritro.market.view.node.ProductNodeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.databinding.ItemAlbumMobileAppBinding;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.AlbumItem;
import com.braritro.market.model.FeedReply;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.app.AppViewV8Activity;
import com.braritro.market.view.album.albumv8.AlbumDetailV8Activity;
import com.braritro.market.view.album.albumv8.AlbumItemListV8Fragment;
import com.braritro.market.view.album.newalbum.NewAlbumDetailActivity;
import com.braritro.market.view.feed.ReplyActivity;
import com.braritro.market.view.main.AlbumCardListFragment;
import com.braritro.market.view.feed.reply.AlbumReplyListFragmentV8;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlbumCreatedDialogTest {

    @Test
    public void createsAnAlbumWithThePassedAppAndOpensIt() throws Exception {
        // The album the dialog creates later is read back from this server's albums collection.
        ApiServer server = ApiServer.start();
        // toBlocking().single() blocks until the login emits its one value, so the session exists
        // before the dialog posts anything.
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The dialog is shown on this activity, so AppTheme is set before show and the dialog's
        // views are styled with it.
        activity.setTheme(R.style.AppTheme);
        // The item is parsed with the API's own Gson, so it carries the same fields an album card
        // from the server would: package org.example.notes, title and note.
        AlbumItem item = ApiManager.getInstance().getGson().fromJson(
                "{\"entityType\":\"albumCard\",\"packageName\":\"org.example.notes\",\"title\":\"便签\",\"note\":\"好用\"}", AlbumItem.class);
        AlbumCreatedDialog dialog = AlbumCreatedDialog.Companion.newInstance();
        // The item goes into the arguments before show, so it is in place when the dialog is
        // created.
        dialog.getArguments().putParcelable("ALBUM_ITEM", item);
        dialog.show(activity.getSupportFragmentManager(), null);
        // getDialog() stays null until the fragment's transaction has run and the dialog exists.
        waitFor(() -> dialog.getDialog() != null);

        Dialog shown = dialog.getDialog();
        ((EditText) shown.findViewById(R.id.title_input)).setText("效率工具");
        ((EditText) shown.findViewById(R.id.description_input)).setText("每天都用的几款");
        // Confirm sends the typed title and description together with the app from the arguments.
        shown.findViewById(R.id.dialog_confirm).performClick();

        // The album page starts only after the create request returns, so this wait also means the
        // album is on the server.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The last entry in the collection is taken as the album just created.
        JsonObject album = server.collection("albums").get(server.collection("albums").size() - 1).getAsJsonObject();
        assertEquals("效率工具", album.get("title").getAsString());
        // The description is stored under the server field introduce.
        assertEquals("每天都用的几款", album.get("introduce").getAsString());
        assertEquals("org.example.notes", album.getAsJsonArray("albumItems").get(0).getAsJsonObject().get("packageName").getAsString());
        // The new album's page opens, with the album's app.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumDetailV8Activity.class.getName(), opened.getComponent().getClassName());
        // The page is built from the same intent the dialog started, so it opens the album that
        // was just created.
        AlbumDetailV8Activity page = Robolectric.buildActivity(AlbumDetailV8Activity.class, opened).setup().get();
        // Tab 0 is the app list; waiting for exactly one entry shows it loaded the new album's
        // single app.
        waitFor(() -> page.getViewPagerFragment(0) instanceof AlbumItemListV8Fragment
                && ((AlbumItemListV8Fragment) page.getViewPagerFragment(0)).getDataList().size() == 1);
        AlbumItemListV8Fragment apps = (AlbumItemListV8Fragment) page.getViewPagerFragment(0);
        assertEquals("便签", ((AlbumItem) apps.getDataList().get(0)).getTitle());

        // A tap on the app opens its page.
        RecyclerView list = apps.getRecyclerView();
        // A RecyclerView has no row views until it is measured and laid out; a 1000x2000 layout
        // gives row 0 room, so its view holder is found.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The app page is started from the album page, so that activity's next started intent is
        // read.
        Intent appPage = shadowOf(page).getNextStartedActivity();
        assertEquals(AppViewV8Activity.class.getName(), appPage.getComponent().getClassName());
        assertEquals("org.example.notes", appPage.getStringExtra(AppViewV8Activity.KEY_PACKAGE_NAME));
    }

    @Test
    public void picksInstalledAppsForAnAlbum() throws Exception {
        ApiServer server = ApiServer.start();
        String id = aliceAlbumWithClockInstalled();

        // The pick activity is started with the application as context, so its intent is read from
        // the application's shadow.
        ActionManager.startAlbumAppPickActivity(RuntimeEnvironment.getApplication(),
                DataManager.getInstance().getAlbumDetail(id).toBlocking().single().getData());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AlbumPickActivity activity = Robolectric.buildActivity(AlbumPickActivity.class, intent).setup().get();
        AlbumPickFragment picker = activity.getContentFragment();
        // The picker lists installed packages; waiting until it is non-empty makes sure the clock
        // app is there before select all.
        waitFor(() -> !picker.getDataList().isEmpty());
        shadowOf(activity).clickMenuItem(R.id.action_select_all);
        // Done sends the picked apps to the album, and the activity finishes once that is done.
        shadowOf(activity).clickMenuItem(R.id.action_done);

        JsonObject album = server.find("albums", "id", id);
        waitFor(() -> activity.isFinishing());
        // The check runs on the array's JSON text, so it holds wherever in the item the package
        // name appears.
        assertTrue(album.getAsJsonArray("albumItems").toString().contains("org.example.clock"));
    }

    /** Done again after the order request failed sends each picked app once. */
    @Test
    public void doneAgainAfterAFailedOrderSendsEachAppOnce() throws Exception {
        ApiServer server = ApiServer.start();
        String id = aliceAlbumWithClockInstalled();
        // The real handler is kept so it can be put back after the failed attempt.
        ApiServer.Handler order = server.handler("/v6/album/editApkDisplayOrder");
        // Every order request now throws, so the first done fails.
        server.route("/v6/album/editApkDisplayOrder", r -> { throw new IllegalStateException("busy"); });

        // The picker is opened directly, with the album under the album extra.
        Intent intent = new Intent().putExtra("album", DataManager.getInstance().getAlbumDetail(id).toBlocking().single().getData());
        AlbumPickActivity activity = Robolectric.buildActivity(AlbumPickActivity.class, intent).setup().get();
        AlbumPickFragment picker = activity.getContentFragment();
        waitFor(() -> !picker.getDataList().isEmpty());
        shadowOf(activity).clickMenuItem(R.id.action_select_all);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // The latest dialog closes once the failed request returns, while the activity stays open
        // with its selection.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        server.route("/v6/album/editApkDisplayOrder", order);
        // The second done runs with the same selection as the failed one.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        waitFor(activity::isFinishing);
        String sent = null;
        // The last logged order request is the one from the retry, so its displayOrder is the one
        // checked.
        for (ApiServer.Request r : server.log) if (r.path.endsWith("editApkDisplayOrder")) sent = r.param("displayOrder");
        // Splitting with limit -1 keeps the empty trailing parts, so the part count minus one is
        // the number of occurrences: "a,org.example.clock" splits into two parts, giving one. The
        // sent text is the failure message.
        assertEquals(sent, 1, sent.split("org.example.clock", -1).length - 1);
    }

    /** The note dialog, recreated when the screen turns, writes the note of the picked app, and its row shows it. */
    @Test
    public void theNoteDialogRecreatedWithItsScreenKeepsTheNote() throws Exception {
        ApiServer.start();
        String id = aliceAlbumWithClockInstalled();
        Intent intent = new Intent().putExtra("album", DataManager.getInstance().getAlbumDetail(id).toBlocking().single().getData());
        ActivityController<AlbumPickActivity> controller = Robolectric.buildActivity(AlbumPickActivity.class, intent).setup();
        waitFor(() -> !controller.get().getContentFragment().getDataList().isEmpty());
        shadowOf(controller.get()).clickMenuItem(R.id.action_select_all);
        // Tapping the clock row's note field opens the note EditDialog.
        clockRow(controller.get()).appEditText.performClick();
        // Idling runs the pending fragment transaction, so the dialog fragment exists and is saved
        // with the activity before recreate.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity as a screen turn does, and the fragment
        // manager restores its fragments.
        controller.recreate();
        waitFor(() -> !controller.get().getContentFragment().getDataList().isEmpty());
        AlertDialog dialog = null;
        // The restored dialog is found by type among the new activity's fragments; if several
        // match, the last one is used.
        for (androidx.fragment.app.Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof AlbumPickFragment.EditDialog) dialog = (AlertDialog) ((AlbumPickFragment.EditDialog) f).getDialog();
        }
        ((EditText) dialog.findViewById(R.id.apk_note_edit_view)).setText("准点");
        dialog.findViewById(R.id.ok).performClick();
        // The row is looked up again in the recreated activity, so the note has to reach the new
        // list, not the destroyed one.
        assertEquals("准点", clockRow(controller.get()).appEditText.getText().toString());
    }

    /**
     * Lays the list out 4000 tall so the rows exist, then scans the laid-out children for the
     * binding whose app is org.example.clock; returns null if no laid-out row matches.
     */
    private static ItemAlbumMobileAppBinding clockRow(AlbumPickActivity activity) {
        RecyclerView list = activity.getContentFragment().getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // getBinding gives null for a row not inflated with data binding, and the instanceof
            // check skips it.
            Object row = DataBindingUtil.getBinding(list.getChildAt(i));
            if (row instanceof ItemAlbumMobileAppBinding && "org.example.clock".equals(((ItemAlbumMobileAppBinding) row).getApp().getPackageName())) {
                return (ItemAlbumMobileAppBinding) row;
            }
        }
        return null;
    }

    /** Alice, signed in, makes an album; the clock app is installed. Returns the album's id. */
    private static String aliceAlbumWithClockInstalled() {
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        // The create response's data is the new album's id.
        String id = DataManager.getInstance().createAlbum("工具", "常用").toBlocking().single().getData();
        PackageInfo clock = new PackageInfo();
        clock.packageName = "org.example.clock";
        clock.applicationInfo = new ApplicationInfo();
        // Both packageName fields get the same value, so the package and its application info
        // agree.
        clock.applicationInfo.packageName = clock.packageName;
        // Installing through the shadow package manager makes the clock app show up when the
        // picker lists installed packages.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(clock);
        return id;
    }

    @Test
    public void theOwnerEditsAnAlbumFromItsPage() throws Exception {
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        String id = DataManager.getInstance().createAlbum("旧标题", "旧描述").toBlocking().single().getData();

        // The album page's edit opens the album's editor.
        AlbumDetailV8Activity page = Robolectric.buildActivity(AlbumDetailV8Activity.class,
                new Intent().putExtra(AlbumDetailV8Activity.KEY_ALBUM_ID, id)).setup().get();
        // Waiting for tab 0 means the album has loaded before the edit menu item is clicked.
        waitFor(() -> page.getViewPagerFragment(0) != null);
        shadowOf(page).clickMenuItem(R.id.action_edit_album);
        // The edit item starts the editor activity instead of editing in place, so the editor's
        // intent is read here.
        Intent editor = shadowOf(page).getNextStartedActivity();
        assertEquals(NewAlbumDetailActivity.class.getName(), editor.getComponent().getClassName());

        NewAlbumDetailActivity activity = Robolectric.buildActivity(NewAlbumDetailActivity.class, editor).setup().get();
        android.widget.TextView shownTitle = activity.findViewById(R.id.title_text);
        // getText returns a CharSequence, so contentEquals compares text; the title shows the old
        // value once the album has loaded.
        waitFor(() -> "旧标题".contentEquals(shownTitle.getText()));
        // Idling lets pending main-looper work, such as preparing the toolbar menu, finish before
        // its visibility is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only the owner may edit it.
        androidx.appcompat.widget.Toolbar bar = activity.findViewById(R.id.toolbar);
        // The item is visible because the signed-in alice created this album.
        assertTrue(bar.getMenu().findItem(R.id.action_edit_album).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_edit_album);
        // Both the dialog fragment and its Dialog have to exist before the fields are read.
        waitFor(() -> dialogOf(activity) != null && dialogOf(activity).getDialog() != null);
        Dialog shown = dialogOf(activity).getDialog();
        EditText title = shown.findViewById(R.id.title_input);
        assertEquals("旧标题", title.getText().toString());
        // The dialog opens filled with the album's current title and description.
        assertEquals("旧描述", ((EditText) shown.findViewById(R.id.description_input)).getText().toString());

        title.setText("新标题");
        shown.findViewById(R.id.dialog_confirm).performClick();
        JsonObject album = server.find("albums", "id", id);
        // dialogOf returning null means the dialog was dismissed after the save; the wait needs
        // both that and the new title on the server.
        waitFor(() -> "新标题".equals(album.get("title").getAsString()) && dialogOf(activity) == null);
        assertEquals("新标题", album.get("title").getAsString());
        // Only the title was changed, so the description sent back is still the old one.
        assertEquals("旧描述", album.get("introduce").getAsString());
        assertEquals("新标题", shownTitle.getText().toString());

        // An edit that the server refuses (the album is gone meanwhile) is not shown as saved.
        server.collection("albums").remove(album);
        shadowOf(activity).clickMenuItem(R.id.action_edit_album);
        waitFor(() -> dialogOf(activity) != null && dialogOf(activity).getDialog() != null);
        shown = dialogOf(activity).getDialog();
        ((EditText) shown.findViewById(R.id.title_input)).setText("第三个标题");
        shown.findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> dialogOf(activity) == null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The dialog closes, but the page keeps the last saved title rather than the refused one.
        assertEquals("新标题", shownTitle.getText().toString());
    }

    /** A new album's comments are its own: posted from the editor's or the page's comment bar, stored and listed; its row opens its page. */
    @Test
    public void aNewAlbumListsOnlyItsOwnCommentsPostedFromEitherPage() throws Exception {
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        String id = DataManager.getInstance().createAlbum("工具", "常用").toBlocking().single().getData();

        NewAlbumDetailActivity editor = Robolectric.buildActivity(NewAlbumDetailActivity.class,
                new Intent().putExtra("ALBUMID", id)).setup().get();
        waitFor(() -> editor.findViewById(R.id.comment_bar_text) != null);
        editor.findViewById(R.id.comment_bar_text).performClick();
        // The comment bar starts the reply composer, and comment posts the text through it.
        comment(shadowOf(editor).getNextStartedActivity(), "好清单");
        editor.findViewById(R.id.comment_num).performClick(); // the count opens the comments tab
        // Tapping the count moves the pager to index 1, the comments tab.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) editor.findViewById(R.id.view_pager)).getCurrentItem());

        // The Albums tab's row opens the album's page by its url.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AlbumCardListFragment albums = AlbumCardListFragment.newInstance("3");
        // commitNow attaches the fragment right away, so its list starts loading before the wait.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, albums).commitNow();
        // The server is fresh and holds only this album, so the list shows one row.
        waitFor(() -> albums.getDataList().size() == 1);
        RecyclerView rows = albums.getRecyclerView();
        rows.measure(0, 0);
        // Layout creates the row views, so position 0 has a holder to click.
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(AlbumDetailV8Activity.class.getName(), opened.getComponent().getClassName());
        AlbumDetailV8Activity page = Robolectric.buildActivity(AlbumDetailV8Activity.class, opened).setup().get();
        // Tab 1 of the page is the reply list; one reply is the comment posted from the editor.
        waitFor(() -> page.getViewPagerFragment(1) instanceof AlbumReplyListFragmentV8
                && ((AlbumReplyListFragmentV8) page.getViewPagerFragment(1)).getDataList().size() == 1);
        AlbumReplyListFragmentV8 replies = (AlbumReplyListFragmentV8) page.getViewPagerFragment(1);
        assertEquals(1, replies.getDataList().size());
        assertEquals("好清单", ((FeedReply) replies.getDataList().get(0)).getMessage());

        page.getCommentBar().getViewById(R.id.comment_box).performClick();
        comment(shadowOf(page).getNextStartedActivity(), "再加一款");
        // The reply posted from the page joins the same list, and the newest comes first.
        waitFor(() -> replies.getDataList().size() == 2);
        assertEquals("再加一款", ((FeedReply) replies.getDataList().get(0)).getMessage());
        // replyNum counts both replies, the one posted from each page.
        assertEquals(2, server.find("albums", "id", id).get("replyNum").getAsInt());
    }

    /**
     * Checks that the intent opens ReplyActivity, builds it, types and sends, then waits until the
     * composer finishes, which marks the post as done.
     */
    private static void comment(Intent composerIntent, String text) throws Exception {
        assertEquals(ReplyActivity.class.getName(), composerIntent.getComponent().getClassName());
        ReplyActivity composer = Robolectric.buildActivity(ReplyActivity.class, composerIntent).setup().get();
        ((EditText) composer.findViewById(R.id.reply_edit_text)).setText(text);
        composer.findViewById(R.id.reply_send_button).performClick();
        waitFor(composer::isFinishing);
    }

    /**
     * Returns the first AlbumCreatedDialog among the editor's fragments, or null when none is
     * attached; the tests use null to tell that the dialog was dismissed.
     */
    private static AlbumCreatedDialog dialogOf(NewAlbumDetailActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlbumCreatedDialog) return (AlbumCreatedDialog) f;
        }
        return null;
    }
}
