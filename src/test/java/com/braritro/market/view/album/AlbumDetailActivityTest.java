/*
 * Robolectric tests for the album detail activity and for SimpleDialog. The first creates an album
 * with one app through DataManager against a stub server, opens the page, and has the owner change
 * the app's note through the list's edit dialog, checking both the server and the list. The second
 * shows a confirm dialog, recreates its activity, and checks that the restored dialog still has
 * its message and button text.
 */
package com.braritro.market.view.album;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.AppProcess;
import com.braritro.market.R;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.SimpleDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest {

    @Test
    public void theAlbumPageShowsItsAppsAndTheOwnerEditsAnAppsNote() throws Exception {
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        String id = DataManager.getInstance().createAlbum("效率工具", "常用").toBlocking().single().getData();
        // The album gets one app, org.example.notes, with a title and a note; the remaining
        // arguments are passed as null and -1.
        DataManager.getInstance().addAlbumItem(id, "org.example.notes", "便签", null, "好用", -1, null).toBlocking().single();

        AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class,
                new Intent().putExtra("ALBUMID", id)).setup().get();
        waitFor(() -> activity.getAlbum() != null);
        // The app list is the fragment in album_list_content.
        AlbumItemListFragment list = (AlbumItemListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.album_list_content);
        waitFor(() -> list.getDataList().size() == 2);
        assertNotNull(AppProcess.findText(activity.getWindow().getDecorView(), "效率工具"));
        RecyclerView recycler = list.getRecyclerView();
        recycler.measure(0, 0);
        // Measuring and laying out the list creates the row views, so findText can reach the app's
        // title.
        recycler.layout(0, 0, 1080, 2000);
        assertNotNull(AppProcess.findText(recycler, "便签"));

        // The owner taps the app's note and saves a new one.
        AppProcess.findText(recycler, "好用").performClick();
        waitFor(() -> dialog(activity) != null && dialog(activity).getDialog() != null);
        Dialog shown = dialog(activity).getDialog();
        ((EditText) shown.findViewById(R.id.note_view)).setText("每天都用");
        shown.findViewById(R.id.ok).performClick();
        // The album's first item on the server is the app that was added above.
        JsonObject item = server.find("albums", "id", id).getAsJsonArray("albumItems").get(0).getAsJsonObject();
        // The save is asynchronous, so the note is polled until the server has it.
        waitFor(() -> "每天都用".equals(item.get("note").getAsString()));
        assertEquals("每天都用", item.get("note").getAsString());
        assertNotNull(AppProcess.findText(recycler, "每天都用"));
    }

    /** A confirm dialog keeps its message and buttons when its page is recreated (the screen turns). */
    @Test
    public void aConfirmDialogKeepsItsTextWhenThePageIsRecreated() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().setTheme(R.style.AppTheme);
        SimpleDialog dialog = SimpleDialog.newInstance();
        dialog.setMessage("确定要推荐？");
        dialog.setNegativeButton(R.string.str_dialog_cancel, null);
        dialog.setPositiveButton(R.string.str_dialog_confirm, (d, which) -> { });
        dialog.show(controller.get().getSupportFragmentManager(), "confirm");
        // Idling commits show's transaction, so the fragment is in the manager and saved with the
        // activity before recreate.
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The tag given to show is how the restored fragment is found in the new activity.
        SimpleDialog restored = (SimpleDialog) controller.get().getSupportFragmentManager().findFragmentByTag("confirm");
        AlertDialog shown = (AlertDialog) restored.getDialog();
        assertEquals("确定要推荐？", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        // The expected button text is read from resources on the new activity, so it holds in any
        // locale.
        assertEquals(controller.get().getString(R.string.str_dialog_confirm),
                shown.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    /**
     * Returns the first EditDialog among the activity's fragments, or null while none is attached.
     */
    private static AlbumItemListFragment.EditDialog dialog(AlbumDetailActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlbumItemListFragment.EditDialog) return (AlbumItemListFragment.EditDialog) f;
        }
        return null;
    }
}
