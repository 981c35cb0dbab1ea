/*
 * Drives the feed composer end to end against the local server. ActionManager starts
 * NewFeedActivity from a starter, and the composer helper rebuilds the intent it sent. Picker
 * results are fed straight into the content fragment's onActivityResult. Posting finishes the
 * activity with the new feed in its result, and the tests look that feed up by id in the server's
 * feeds collection. Other tests cover a topic post, a link shared from another app, emotion codes
 * turning into emoji, and an emotion replacing a backward selection.
 */
package com.braritro.market.view.feed.post;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.braritro.market.R;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.model.User;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.contact.ContactPickActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewFeedTest {

    /** Opens the composer that the starter asked for. */
    private static NewFeedActivity composer(FragmentActivity starter) {
        // Takes the intent the starter last launched and builds the composer from it, so the test
        // sees the exact extras ActionManager or the share activity put there.
        Intent intent = shadowOf(starter).getNextStartedActivity();
        return Robolectric.buildActivity(NewFeedActivity.class, intent).setup().get();
    }

    /**
     * Sets the final text, taps the post menu item, and waits until the activity finishes, which
     * is when the result intent is set.
     */
    private static void post(NewFeedActivity activity, String text) throws Exception {
        EditText editText = activity.findViewById(R.id.edit_text);
        editText.setText(text);
        activity.findViewById(R.id.menu_post).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void aNewFeedWithAPictureIsPostedAndListed() throws Exception {
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        FragmentActivity starter = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActionManager.startNewFeedActivity(starter, null);
        NewFeedActivity activity = composer(starter);

        // A real 8 x 8 PNG in the cache directory gives the upload a readable file.
        File picture = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>(List.of(picture.getPath()));
        // Hands the fragment a photo-picker result carrying the file path, as if the picker had
        // returned it.
        activity.getContentFragment().onActivityResult(3925, Activity.RESULT_OK, new Intent().putStringArrayListExtra("PICKED_PHOTO_PATHS", paths));
        activity.findViewById(R.id.menu_at_item).performClick();
        // Tapping the mention item starts ContactPickActivity; its result is then fed in by hand.
        assertEquals(ContactPickActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        User bob = User.builder().setUid("2").setUserName("bob").build();
        activity.getContentFragment().onActivityResult(8655, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("USERS", new ArrayList<>(List.of(bob))));
        // Picking bob puts "@bob " at the start of the text. post() later replaces the whole text.
        assertTrue(((EditText) activity.findViewById(R.id.edit_text)).getText().toString().startsWith("@bob "));
        post(activity, "Hello from the composer");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The posted feed is read from the finish result, and its id is used to find the stored
        // record.
        Feed posted = shadowOf(activity).getResultIntent().getParcelableExtra(NewFeedFragment.EXTRA_RESULT_FEED);
        JsonObject stored = server.find("feeds", "id", posted.getId());
        assertEquals("Hello from the composer", stored.get("message").getAsString());
        // The stored picture is an http URL rather than the local path, which shows that the file
        // was uploaded before posting.
        assertTrue(stored.getAsJsonArray("picArray").get(0).getAsString().startsWith("http"));
        // Page 1 of the main index is fetched as a logged-in user, and it has to list the new
        // feed.
        List<Entity> list = ApiManager.getInstance().getMainIndex(1, null, null).toBlocking().single();
        assertTrue(list.stream().anyMatch(e -> posted.getId().equals(e.getId())));
    }

    @Test
    public void aTopicPostIsTaggedAndASharedLinkIsPostedWithItsPage() throws Exception {
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        FragmentActivity starter = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActionManager.startNewTopicActivity(starter, "composing");
        NewFeedActivity topic = composer(starter);
        // Starting a topic post gives the composer a title that names the topic between # marks.
        assertEquals("Join topic #composing# ", topic.getTitle().toString());
        post(topic, "Topic post");
        Feed tagged = shadowOf(topic).getResultIntent().getParcelableExtra(NewFeedFragment.EXTRA_RESULT_FEED);
        // The topic name is stored as the feed's tags.
        assertEquals("composing", server.find("feeds", "id", tagged.getId()).get("tags").getAsString());

        // A plain-text share with words followed by a URL. NewShareFeedActivity finishes itself
        // after starting the composer.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "A good read https://example.org/news");
        NewShareFeedActivity shareActivity = Robolectric.buildActivity(NewShareFeedActivity.class, share).setup().get();
        waitFor(shareActivity::isFinishing);
        NewFeedActivity link = composer(shareActivity);
        // The words before the link become the title, and the URL is stored as the feed's
        // extraUrl.
        assertEquals("A good read", ((android.widget.TextView) link.findViewById(R.id.title_view)).getText().toString());
        post(link, "Worth it");
        Feed shared = shadowOf(link).getResultIntent().getParcelableExtra(NewFeedFragment.EXTRA_RESULT_FEED);
        assertEquals("https://example.org/news", server.find("feeds", "id", shared.getId()).get("extraUrl").getAsString());
    }

    /** Text shared from another app fills the composer; emotion codes typed or pasted there turn into emoji. */
    @Test
    public void aSharedTextFillsTheComposerAndItsEmotionCodesBecomeEmoji() throws Exception {
        ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Shared words");
        // The share intent goes straight to NewFeedActivity here, without the share activity, and
        // its EXTRA_TEXT fills the edit field.
        NewFeedActivity activity = Robolectric.buildActivity(NewFeedActivity.class, share).setup().get();
        EditText editText = activity.findViewById(R.id.edit_text);
        assertEquals("Shared words", editText.getText().toString());
        // Each bracketed code is replaced in place as the text is set, so "[微笑][赞]" ends up as two
        // emoji and nothing else.
        editText.setText("[微笑][赞]");
        assertEquals("😀👍", editText.getText().toString());
    }

    /** An emotion tapped while text is selected backwards takes the selection's place. */
    @Test
    public void anEmotionTappedOverABackwardSelectionReplacesIt() throws Exception {
        ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        FragmentActivity starter = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActionManager.startNewFeedActivity(starter, null);
        NewFeedActivity activity = composer(starter);
        EditText editText = activity.findViewById(R.id.edit_text);
        editText.setText("Hello world");
        // With the anchor at 5 and the cursor at 0, "Hello" is selected backwards.
        editText.setSelection(5, 0);
        // The first emotion in the first group of the panel is a TextView whose text is the emoji
        // that gets inserted.
        TextView emotion = (TextView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.emotion_panel)).getChildAt(0)).getChildAt(0);
        emotion.performClick();
        // The emoji replaces "Hello" whatever the selection's direction, and " world" is kept.
        assertEquals(emotion.getText() + " world", editText.getText().toString());
    }
}
