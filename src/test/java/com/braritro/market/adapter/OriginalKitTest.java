/*
 * Robolectric tests for four pieces of the older market UI: the adapter that puts section headers
 * among the cards of a wrapped CardArrayAdapter, the emotion pad's adapter and image getter,
 * QuoteTextView's rendering of a reply, and the IntentService that shares the log file. Each test
 * builds its object on the Robolectric application and checks counts, inflated views, spans or the
 * intents started. The log test clears FileProvider's static path cache after the service runs,
 * because that cache outlives the test.
 */
package com.braritro.market.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.card.SimpleCardSection;
import com.braritro.market.entity.ReplyEntity;
import com.braritro.market.service.LogCatIntentService;
import com.braritro.market.util.EmotionUtils;
import com.braritro.market.widget.ClickableURLSpan;
import com.braritro.market.widget.QuoteTextView;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.prototypes.CardSection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The original market's kit: the sectioned card list, the emotion pad, the quoted reply and the log sharing service. */
@RunWith(RobolectricTestRunner.class)
public class OriginalKitTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSectionedCardListShowsEachSectionBeforeItsCards() {
        // A mutable copy, since Arrays.asList is fixed-size and the test adds a fourth card later.
        List<Card> cards = new ArrayList<>(Arrays.asList(new Card(app), new Card(app), new Card(app)));
        CardArrayAdapter cardAdapter = new CardArrayAdapter(app, cards);
        // The sectioned adapter takes its cards from cardAdapter, so its count and positions
        // follow that adapter's data.
        SimpleSectionedCardAdapter adapter = new SimpleSectionedCardAdapter(app, cardAdapter);
        SimpleCardSection games = new SimpleCardSection(2, "Games", "2 apps");
        games.setSectionButton("More", v -> { });
        // Games is listed first yet is expected at position 3, so the test expects sections placed
        // by their first number (the index of the card they precede), not by list order.
        adapter.setCardSections(Arrays.<CardSection>asList(games, new SimpleCardSection(0, "Apps")));

        // Three cards plus two headers give 5: position 0 is Apps, 1 is card 0, 2 is card 1, 3 is
        // Games and 4 is card 2.
        assertEquals(5, adapter.getCount());
        assertEquals(cards.get(0), adapter.getItem(1));
        assertEquals(cards.get(2), adapter.getItem(4));
        View apps = adapter.getView(0, null, new FrameLayout(app));
        assertEquals("Apps", ((TextView) apps.findViewById(R.id.card_section_simple_title)).getText().toString());
        assertEquals(View.GONE, apps.findViewById(R.id.card_section_action_button).getVisibility());
        View gamesView = adapter.getView(3, null, new FrameLayout(app));
        assertEquals("2 apps", ((TextView) gamesView.findViewById(R.id.card_section_secondary_title)).getText().toString());
        assertEquals("More", ((TextView) gamesView.findViewById(R.id.card_section_action_button)).getText().toString());

        // Nothing is called on the sectioned adapter here, so reaching 6 (four cards and two
        // headers) means it follows the wrapped adapter's change notifications.
        cards.add(new Card(app));
        cardAdapter.notifyDataSetChanged();
        assertEquals(6, adapter.getCount());
    }

    @Test
    public void theEmotionPadPagesTheIconsAndTheTextDrawsThem() {
        // Page 0 has 21 cells and page 4 has 11, so page 4 is only partly filled.
        assertEquals(21, new EmotionAdapter(app, 0).getCount());
        assertEquals(11, new EmotionAdapter(app, 4).getCount());
        assertNotNull(new EmotionAdapter(app, 1).getView(0, null, new FrameLayout(app)));
        assertEquals(96, EmotionUtils.getEmotionText(app).length);

        // Html.fromHtml asks the image getter for each img source and makes one ImageSpan per tag,
        // so both images become spans.
        Spanned text = Html.fromHtml("hi <img src=\"emotion/12.gif\"/> <img src=\"96.gif\"/>", EmotionUtils.getEmotionImageGetter(), null);
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(2, images.length);
        assertTrue(images[0].getDrawable().getBounds().width() > 0);
        // The lookup gives -1 for 96.gif, yet a span was still made for it above, so the span
        // count does not depend on the index.
        assertEquals(-1, EmotionUtils.getEmotionIndex("96.gif"));
    }

    @Test
    public void aQuotedReplyShowsItsAuthorsAsLinksAndItsMessage() {
        QuoteTextView view = new QuoteTextView(app);
        ReplyEntity reply = new ReplyEntity();
        // The reply's fields go in by key, and messagesource holds HTML whose anchor becomes both
        // the text "this" and a link.
        reply.putString("username", "alice").putInt("rid", 3).putString("rusername", "bob")
                .putString("messagesource", "see <a href=\"/apk/com.example\">this</a>").putLong("dateline", 1700000000L);
        view.setInfo(reply);
        String text = view.getText().toString();
        assertTrue(text, text.startsWith("alice Reply bob: see this ("));
        // The test expects the links in text order: first the two user names as /u/ paths, then
        // the anchor's href unchanged.
        ClickableURLSpan[] links = ((Spanned) view.getText()).getSpans(0, text.length(), ClickableURLSpan.class);
        assertEquals("/u/alice", links[0].getURL());
        assertEquals("/u/bob", links[1].getURL());
        assertEquals("/apk/com.example", links[2].getURL());

        // The setting only shows after setInfo runs again, and multi-line output puts the message
        // on its own line after two spaces.
        view.setIsSingleLine(false);
        view.setInfo(reply);
        assertTrue(view.getText().toString().contains("\n  see this"));
    }

    @Test
    public void theLogSharingServiceSharesTheLogFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ComponentName chooser = new ComponentName("android", "ChooserActivity");
        // A chooser activity with an ACTION_CHOOSER filter in the DEFAULT category lets the
        // chooser intent resolve on Robolectric's package manager.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, filter);

        // handleIntent runs the service's work on the test thread, so the started activity is
        // recorded before the asserts.
        Robolectric.buildIntentService(LogCatIntentService.class, new Intent(app, LogCatIntentService.class)).handleIntent();
        // The file provider keeps its folders (this test's) for the process: later tests have others.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, and setAccessible lets the test read and clear it.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();

        // The test expects a chooser that wraps an ACTION_SEND whose stream URI ends in the log
        // file's name.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent share = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("com.braritro.market_log.log"));
    }
}
