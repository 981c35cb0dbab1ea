/*
 * Tests the photo viewer as opened through ActionManager.startPhotoViewActivity: each test
 * captures the intent the host activity would start, builds PhotoViewActivity from it with
 * Robolectric and checks the "position/total" index label. The first test serves two images from a
 * local ApiServer. It then waits through TestWaits.waitFor until the page fragment for the
 * requested URL shows a drawable, long-presses that image and expects a SaveImageDialog among the
 * activity's fragments.
 */
package com.braritro.market.view;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.braritro.market.R;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.model.ImageUrl;
import com.braritro.market.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

    @Test
    public void opensAtThePictureAskedForAndShowsIt() throws Exception {
        String base = ApiServer.start().url();
        Activity host = Robolectric.setupActivity(Activity.class);
        String[] urls = {base + "/image/first.png", base + "/image/second.png"};
        // The index is zero-based, so 1 asks for the second URL and the label is expected to read
        // "2/2".
        ActionManager.startPhotoViewActivity(host, urls, urls, 1, null, null, null);
        // Robolectric records the intent instead of launching anything; getNextStartedActivity
        // hands it back so the viewer can be built from exactly what the manager produced.
        Intent intent = shadowOf(host).getNextStartedActivity();
        PhotoViewActivity activity = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();

        assertEquals("2/2", ((TextView) activity.findViewById(R.id.index_view)).getText().toString());
        // A one-element array lets the lambda below store the found fragment, since a captured
        // local must be effectively final.
        Fragment[] page = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The page is picked by the source URL in its IMAGE_URL argument, not by its
                // position in the fragment list, and only once it has a view.
                if (f.getView() != null && ((ImageUrl) f.getArguments().getParcelable("IMAGE_URL")).getSourceUrl().equals(urls[1])) page[0] = f;
            }
            return page[0] != null && ((ImageView) page[0].getView().findViewById(R.id.gif_image_view)).getDrawable() != null;
        });
        ImageView picture = page[0].getView().findViewById(R.id.gif_image_view);
        assertNotNull(picture.getDrawable());

        // A long press offers to save the picture.
        picture.performLongClick();
        // Idling runs the work the long press posted, so the dialog fragment is added before the
        // lookup below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PhotoViewActivity.SaveImageDialog).findFirst().orElse(null));
    }

    @Test
    public void showsTheIndexOfTheFirstPictureBeforeAnySwipe() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // No image has to load here: only the label is checked.
        String[] urls = {"http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png"};
        ActionManager.startPhotoViewActivity(host, urls, urls, 0, null, null, null);
        PhotoViewActivity activity = Robolectric.buildActivity(PhotoViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Index 0 of two URLs gives "1/2", so the label shows the index plus one over the count.
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.index_view)).getText().toString());
    }
}
