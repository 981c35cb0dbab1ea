package com.braritro.market.view.album;

import static com.braritro.market.view.node.ProductNodeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.braritro.market.R;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.AlbumItem;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.album.albumv8.AlbumDetailV8Activity;
import com.braritro.market.view.album.albumv8.AlbumItemListV8Fragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumCreatedDialogTest {

    @Test
    public void createsAnAlbumWithThePassedAppAndOpensIt() throws Exception {
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        AlbumItem item = ApiManager.getInstance().getGson().fromJson(
                "{\"entityType\":\"albumCard\",\"packageName\":\"org.example.notes\",\"title\":\"便签\",\"note\":\"好用\"}", AlbumItem.class);
        AlbumCreatedDialog dialog = AlbumCreatedDialog.Companion.newInstance();
        dialog.getArguments().putParcelable("ALBUM_ITEM", item);
        dialog.show(activity.getSupportFragmentManager(), null);
        waitFor(() -> dialog.getDialog() != null);

        Dialog shown = dialog.getDialog();
        ((EditText) shown.findViewById(R.id.title_input)).setText("效率工具");
        ((EditText) shown.findViewById(R.id.description_input)).setText("每天都用的几款");
        shown.findViewById(R.id.dialog_confirm).performClick();

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        JsonObject album = server.collection("albums").get(server.collection("albums").size() - 1).getAsJsonObject();
        assertEquals("效率工具", album.get("title").getAsString());
        assertEquals("每天都用的几款", album.get("introduce").getAsString());
        assertEquals("org.example.notes", album.getAsJsonArray("albumItems").get(0).getAsJsonObject().get("packageName").getAsString());
        // The new album's page opens, with the album's app.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumDetailV8Activity.class.getName(), opened.getComponent().getClassName());
        AlbumDetailV8Activity page = Robolectric.buildActivity(AlbumDetailV8Activity.class, opened).setup().get();
        waitFor(() -> page.getViewPagerFragment(0) instanceof AlbumItemListV8Fragment
                && ((AlbumItemListV8Fragment) page.getViewPagerFragment(0)).getDataList().size() == 1);
        AlbumItemListV8Fragment apps = (AlbumItemListV8Fragment) page.getViewPagerFragment(0);
        assertEquals("便签", ((AlbumItem) apps.getDataList().get(0)).getTitle());
    }
}
