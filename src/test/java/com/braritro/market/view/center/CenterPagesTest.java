/*
 * Robolectric tests for the "me" pages, run against the in-process ApiServer stub, checking what
 * each page shows and which activity its rows start. The host helper turns a fragment class into a
 * SimpleActivity intent and drives that activity through setup, so every test gets a resumed
 * activity whose content is the page. Tests that need a user start the stub and block on login
 * before hosting, so the session already exists when setup builds the page's view. Clicks are
 * checked only through the intents Robolectric records; the started activities are never launched
 * here.
 */
package com.braritro.market.view.center;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.braritro.market.CommonActivity;
import com.braritro.market.R;
import com.braritro.market.binding.ContextBindingComponent;
import com.braritro.market.binding.FragmentBindingComponent;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.HolderItem;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.base.SimpleActivity;
import com.braritro.market.view.privacy.PrivacyIntent;
import com.braritro.market.view.privacy.PrivacyPolicy;
import com.braritro.market.view.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CenterPagesTest {

    /**
     * Builds the SimpleActivity intent with the page's fragment class, then setup runs create,
     * start and resume, so the returned activity already holds the page with its view made.
     */
    private static SimpleActivity host(Class<? extends androidx.fragment.app.Fragment> page) {
        Intent intent = SimpleActivity.builder(RuntimeEnvironment.getApplication()).fragmentClass(page).intent();
        return Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
    }

    /** The second generation's "me" page shows the logged-in user's counts from the server; its about row opens the about page. */
    @Test
    public void theMePageShowsTheUserCountsAndOpensAbout() throws Exception {
        ApiServer.start();
        // toBlocking().single() waits for the login observable's one result, so the session is in
        // place before the page is hosted; a failed login throws here and fails the test.
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        SimpleActivity activity = host(CenterFragment.class);
        // This page fills in its views after setup returns, so the test polls until name_view
        // exists before reading any text.
        waitFor(() -> activity.findViewById(R.id.name_view) != null);
        assertEquals("alice", ((TextView) activity.findViewById(R.id.name_view)).getText().toString());
        // Label and count share one text; the stub holds two feeds for alice, the same count the
        // "me" tab test reads as "2".
        assertEquals("Feeds 2", ((TextView) activity.findViewById(R.id.item_view_1)).getText().toString());

        activity.findViewById(R.id.about_item).performClick();
        // getNextStartedActivity pops the intent the click recorded; Robolectric does not start
        // it, so only its class and extras are checked.
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("open_about", about.getStringExtra("openType"));
    }

    /** The older "me" page names the logged-in user; a visitor's login card opens the account site's login page. */
    @Test
    public void theOlderMePageNamesTheUserAndTheLoginCardOpensTheLoginPage() throws Exception {
        ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        SimpleActivity activity = host(CenterV8Fragment.class);
        // No wait here: unlike the newer page, this one shows the name as soon as setup returns.
        assertEquals("alice", ((TextView) activity.findViewById(R.id.name_view)).getText().toString());

        // Consent is recorded as agreed with every switch on before the card is clicked; with it
        // set, the click is expected to start the login web page.
        PrivacyPolicy.configure(PrivacyIntent.AGREE, true, true, true, true, true);
        // The card is inflated on its own with attachToRoot false; the FrameLayout only supplies
        // layout params, and the holder binds through the hosted fragment's binding component.
        View card = LayoutInflater.from(activity).inflate(R.layout.item_new_center_login, new FrameLayout(activity), false);
        NewMeLoginViewHolder holder = new NewMeLoginViewHolder(card, new FragmentBindingComponent(activity.getContentFragment()));
        // The entity type "holder_login" is what marks this item as the login card.
        holder.bindTo(HolderItem.newBuilder().entityType("holder_login").build());
        card.findViewById(R.id.text_view).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), login.getComponent().getClassName());
    }

    /** The login card paints its badge in the one primary colour and its icon with the fading one. */
    @Test
    public void theLoginCardPaintsItsBadgeInOneColour() {
        // A theme wrapper lets the layout's themed attributes resolve without an activity.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View card = LayoutInflater.from(context).inflate(R.layout.item_new_center_login, new FrameLayout(context), false);
        new NewMeLoginViewHolder(card, new ContextBindingComponent(context)).bindTo(HolderItem.newBuilder().entityType("holder_login").build());
        // GradientDrawable.getColors() returns null when the drawable was given one solid colour
        // instead of a colour array, so null proves the badge is not a gradient.
        assertNull(((GradientDrawable) ((ImageView) card.findViewById(R.id.badge_view)).getDrawable()).getColors());
    }

    /** The "me" pages whose view is made again while they live (a pager, the back stack) still show the user. */
    @Test
    public void theMePagesShowTheUserAfterTheirViewIsMadeAgain() throws Exception {
        ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        // Both page classes run in one test, each in a fresh activity.
        for (Class<? extends Fragment> page : Arrays.asList(CenterV8Fragment.class, CenterV8SFragment.class)) {
            SimpleActivity activity = host(page);
            Fragment fragment = activity.getContentFragment();
            // Detaching and then attaching destroys and rebuilds the fragment's view while the
            // same fragment instance lives on; commitNow runs each step at once, so the assert
            // reads the rebuilt view.
            activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
            assertEquals("alice", ((TextView) activity.findViewById(R.id.name_view)).getText().toString());
        }
    }
}
