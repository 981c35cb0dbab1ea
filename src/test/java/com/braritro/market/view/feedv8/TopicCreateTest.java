/*
 * Creates a topic through TopicCreateActivity with a logo that passes through the photo picker and
 * ucrop's crop screen, then checks what reached the stub server. Robolectric only records the
 * activities that get started, so the test reads each started intent in turn. It builds
 * UCropActivity from its intent and hands each result back with receiveResult. Finally it compares
 * the cropped file byte for byte with the upload the server stored, which ties the logo on screen
 * to the data that was sent.
 */
package com.braritro.market.view.feedv8;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.braritro.market.R;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.feedv8.topic.TopicCreateActivity;
import com.braritro.market.view.feedv8.topic.TopicCreatedFragment;
import com.braritro.market.view.photo.picker.PhotoPickerActivity;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

// ucrop loads and crops the logo as real bitmaps, which the native graphics give.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicCreateTest {

    @Test
    public void aTopicIsCreatedWithItsCroppedLogo() throws Exception {
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        Intent intent = new Intent().putExtra("KEY_TITLE", "Gardening");
        TopicCreateActivity activity = Robolectric.buildActivity(TopicCreateActivity.class,
                intent.setClassName("com.braritro.market", TopicCreateActivity.class.getName())).setup().get();
        // A 64x48 PNG in the cache directory is the picked photo. Its sides differ, so the crop's
        // effect shows in the result's size.
        File logo = new File(activity.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked logo goes to ucrop's crop screen, and the cropped picture comes back as the logo.
        activity.findViewById(R.id.logoSelect).performClick();
        // getNextStartedActivity takes the recorded intent; the picker screen itself never runs.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        // Answering the pick with the file's URI makes the activity start the crop screen next.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // Cropping needs the image loaded into the crop view first, so the test waits for its
        // drawable.
        waitFor(() -> ((ImageView) cropper.findViewById(R.id.image_view_crop)).getDrawable() != null);
        shadowOf(cropper).clickMenuItem(R.id.menu_crop);
        // The crop is written in the background; the activity finishes once its result is set.
        waitFor(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        File cropped = new File(UCrop.getOutput(shadowOf(cropper).getResultIntent()).getPath());
        Bitmap square = BitmapFactory.decodeFile(cropped.getPath());
        // From a 64x48 source the asserted 48x48 output is a square bounded by the shorter side.
        assertEquals(48, square.getWidth());
        assertEquals(48, square.getHeight());
        // Hands the crop result to the creating activity; the remove button turning visible shows
        // a logo is now set.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logoRemove).getVisibility());
        ((EditText) activity.findViewById(R.id.descEdit)).setText("Plants and soil");
        // Runs queued main-thread work, such as text-change handling, before the form is
        // submitted.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.submitButton).performClick();
        // Once the server answers, TopicCreatedFragment takes the form's place in content_frame,
        // which marks the create as complete.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TopicCreatedFragment);

        JsonObject topic = server.find("topics", "title", "Gardening");
        assertEquals("Plants and soil", topic.get("intro").getAsString());
        // The topic keeps the uploaded logo's URL, not a local path.
        assertTrue(topic.get("logo").getAsString().startsWith("http"));
        JsonObject upload = server.find("uploads", "url", topic.get("logo").getAsString());
        // The upload record stores the image as Base64; decoded, it must equal the cropped file
        // exactly.
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(cropped.toPath()),
                java.util.Base64.getDecoder().decode(upload.get("data").getAsString())));
    }
}
