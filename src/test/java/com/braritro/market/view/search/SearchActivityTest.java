/*
 * Tests the search screen started through UserActionHelper; the intent it starts is captured from
 * the application and replayed into SearchActivity. One test enters a keyword and checks three
 * effects: the results intent carries the keyword, a searchHistory row is stored in the app
 * database, and the results screen's feed list loads a matching feed. The other test enters a
 * keyword on one screen, opens a second screen from the same intent, and waits until the field's
 * suggestion adapter lists the stored history.
 */
package com.braritro.market.view.search;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;

import com.braritro.market.R;
import com.braritro.market.manager.DataManager;
import com.braritro.market.manager.UserActionHelper;
import com.braritro.market.model.Feed;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.feed.FeedListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void aKeywordGoesToTheHistoryAndFindsItsFeeds() throws Exception {
        ApiServer.start();
        UserActionHelper.startSearchActivity(RuntimeEnvironment.getApplication(), null, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

        search.inputKeyword("Hello");
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals("Hello", results.getStringExtra(SearchResultActivity.EXTRA_KEYWORD));
        // try-with-resources closes the cursor, and the bound parameter matches the keyword
        // exactly, so a count of one means one history row.
        try (Cursor history = DataManager.getInstance().getDataBase().query("SELECT * FROM searchHistory WHERE keyword = ?", "Hello")) {
            assertEquals(1, history.getCount());
        }

        // The results intent produced by inputKeyword is passed straight to SearchResultActivity.
        FeedListFragment list = Robolectric.buildActivity(SearchResultActivity.class, results).setup().get().getContentFragment();
        waitFor(() -> !list.getDataList().isEmpty());
        assertEquals("Hello from the market", ((Feed) list.getDataList().get(0)).getMessage());
    }

    @Test
    public void aScreenOpenedWithoutALastKeywordListsTheHistory() throws Exception {
        ApiServer.start();
        UserActionHelper.startSearchActivity(RuntimeEnvironment.getApplication(), null, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(SearchActivity.class, intent).setup().get().inputKeyword("Hello");

        // Reusing the first intent opens a fresh screen, which reads the history the first screen
        // wrote.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        AutoCompleteTextView field = search.findViewById(R.id.search_text);
        waitFor(() -> field.getAdapter().getCount() > 0);
        assertTrue(field.getAdapter().getCount() > 0);
    }
}
