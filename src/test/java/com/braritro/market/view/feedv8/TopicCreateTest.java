package com.braritro.market.view.feedv8;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.braritro.market.R;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.feedv8.topic.TopicCreateActivity;
import com.braritro.market.view.feedv8.topic.TopicCreatedFragment;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TopicCreateTest {

    @Test
    public void aTopicIsCreatedWithItsCroppedLogo() throws Exception {
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        Intent intent = new Intent().putExtra("KEY_TITLE", "Gardening");
        TopicCreateActivity activity = Robolectric.buildActivity(TopicCreateActivity.class,
                intent.setClassName("com.braritro.market", TopicCreateActivity.class.getName())).setup().get();
        File logo = new File(activity.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        androidx.fragment.app.Fragment form = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        form.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(logo)));
        ((EditText) activity.findViewById(R.id.descEdit)).setText("Plants and soil");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.submitButton).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TopicCreatedFragment);

        JsonObject topic = server.find("topics", "title", "Gardening");
        assertEquals("Plants and soil", topic.get("intro").getAsString());
        assertTrue(topic.get("logo").getAsString().startsWith("http"));
    }
}
