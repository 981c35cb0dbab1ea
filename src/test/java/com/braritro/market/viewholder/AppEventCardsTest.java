/*
 * Feeds hand-built JSON pages into the stub server's store and checks which view holders a
 * DataListFragment picks for app event entries, a small scroll card and an icon mini scroll card.
 * Each test stores its page under page: plus the list name passed to newInstance and waits for the
 * list to load. It then gives the RecyclerView exact specs 480 wide and lays it out so that
 * holders are bound. Nested rows get their own measure and layout before their holders are read.
 * Each test ends by tapping a row and looking for the app's package name in the started intent.
 */
package com.braritro.market.viewholder;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.databinding.ItemAppEventChildBinding;
import com.braritro.market.databinding.ItemTitleViewBinding;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.main.DataListFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppEventCardsTest {
    /**
     * Builds one apk entity whose package name is com.example.app plus the id and whose title is
     * App plus the id: for id 2 these are com.example.app2 and App 2. A null template, begin time
     * or type name is stored by addProperty as a JSON null.
     */
    private static JsonObject app(String id, String template, String begin, String type) {
        JsonObject app = new JsonObject();
        app.addProperty("entityType", "apk");
        app.addProperty("entityTemplate", template);
        app.addProperty("id", id);
        app.addProperty("packageName", "com.example.app" + id);
        app.addProperty("title", "App " + id);
        JsonObject event = new JsonObject();
        event.addProperty("beginTime", begin);
        event.addProperty("typeName", type);
        // The event object is attached even for plain apps, with null fields.
        app.add("event", event);
        return app;
    }

    /** A page's apps with events show as app event cards (their event's time and kind); a tap opens the app's page. */
    @Test
    public void aPagesAppEventsShowAsCardsThatOpenTheApp() throws Exception {
        ApiServer server = ApiServer.start();
        JsonArray page = new JsonArray();
        // Only ids 1 and 2 carry the apkEvent template; id 3 is a plain app, there to show that
        // such a row gets a different holder.
        page.add(app("1", "apkEvent", "12-20 10:00", "首发"));
        page.add(app("2", "apkEvent", "12-21 09:00", "测试"));
        page.add(app("3", null, null, null));
        server.store.put("page:V_APP_EVENTS", page);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DataListFragment list = DataListFragment.newInstance("V_APP_EVENTS");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // Three entries go in and three rows come out, so the list keeps every entity of the page,
        // with or without an event.
        waitFor(() -> list.getDataList().size() == 3);
        RecyclerView view = list.getRecyclerView();
        // Exact specs of 480 by 1600 give all three rows room to be bound by the layout call.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);

        RecyclerView.ViewHolder first = view.findViewHolderForAdapterPosition(0);
        assertTrue(first instanceof AppEventViewHolder);
        // The event card uses appNameText and descriptionText for the event's begin time and type
        // name, not for the app's name.
        ItemAppEventChildBinding binding = (ItemAppEventChildBinding) ((AppEventViewHolder) first).getBinding();
        assertEquals("12-20 10:00", binding.appNameText.getText().toString());
        assertEquals("首发", binding.descriptionText.getText().toString());
        assertTrue(view.findViewHolderForAdapterPosition(1) instanceof AppEventViewHolder);
        // The plain app is bound by some other holder.
        assertTrue(!(view.findViewHolderForAdapterPosition(2) instanceof AppEventViewHolder));

        first.itemView.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        // Concatenating the data string and the extras finds the package name wherever the intent
        // carries it; the intent's string is the failure message.
        assertTrue(String.valueOf(opened), (opened.getDataString() + opened.getExtras()).contains("com.example.app1"));
    }

    /** A page's small scroll card shows its title over a row of its apps (an app event among them); a tap opens an app. */
    @Test
    public void aSmallScrollCardShowsItsRowOfApps() throws Exception {
        ApiServer server = ApiServer.start();
        JsonObject card = new JsonObject();
        card.addProperty("entityType", "iconScrollCard");
        card.addProperty("title", "New apps");
        // The card holds its apps under entities: first an event app, then a plain one.
        JsonArray apps = new JsonArray();
        apps.add(app("1", "apkEvent", "12-20 10:00", "首发"));
        apps.add(app("2", null, null, null));
        card.add("entities", apps);
        JsonArray page = new JsonArray();
        page.add(card);
        server.store.put("page:V_SCROLL", page);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DataListFragment list = DataListFragment.newInstance("V_SCROLL");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // The whole card is a single list row, and its apps live in a nested RecyclerView.
        waitFor(() -> list.getDataList().size() == 1);
        RecyclerView view = list.getRecyclerView();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);

        TitleRecycleViewCardViewHolder holder = (TitleRecycleViewCardViewHolder) view.findViewHolderForAdapterPosition(0);
        // The title is drawn by a separate title holder inside the card's holder and is reached
        // through that holder's data binding.
        assertEquals("New apps", ((ItemTitleViewBinding) holder.getTitleViewHolder().getDataBinding()).title.getText().toString());
        RecyclerView row = holder.getRecyclerView();
        // The nested row needs its own measure and layout before its holders can be looked up.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 480, 400);
        // Inside the scroll card the event app gets the horizontal event child holder and the
        // plain app gets the small scroll item holder.
        assertTrue(row.findViewHolderForAdapterPosition(0) instanceof AppEventHorizonChildViewHolder);
        SmallScrollCardItemViewHolder second = (SmallScrollCardItemViewHolder) row.findViewHolderForAdapterPosition(1);
        assertEquals("App 2", second.getItemBinding().titleView.getText().toString());

        second.itemView.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        // The tap on the plain app must carry com.example.app2.
        assertTrue(String.valueOf(opened), (opened.getDataString() + opened.getExtras()).contains("com.example.app2"));
    }

    /** An icon mini scroll card leads with its title, then its entities' icons; a tap opens an entity. */
    @Test
    public void anIconMiniScrollCardShowsItsTitleThenItsIcons() throws Exception {
        ApiServer server = ApiServer.start();
        JsonObject card = new JsonObject();
        card.addProperty("entityType", "iconMiniScrollCard");
        card.addProperty("title", "Tools");
        JsonArray entities = new JsonArray();
        JsonObject notes = app("7", null, null, null);
        // The url points at the app's apk page, which the tap below is expected to open.
        notes.addProperty("url", "/apk/com.example.app7");
        entities.add(notes);
        card.add("entities", entities);
        JsonArray page = new JsonArray();
        page.add(card);
        server.store.put("page:V_MINI", page);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DataListFragment list = DataListFragment.newInstance("V_MINI");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        waitFor(() -> list.getDataList().size() == 1);
        RecyclerView view = list.getRecyclerView();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);

        // The row is reached by view id, not through a typed holder.
        RecyclerView row = view.findViewHolderForAdapterPosition(0).itemView.findViewById(com.braritro.market.R.id.recycler_view);
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 480, 200);
        // Position 0 of the row is the card's title, so the card's single entity sits at position
        // 1: one entity makes two rows.
        RecyclerView.ViewHolder title = row.findViewHolderForAdapterPosition(0);
        assertTrue(title instanceof IconMiniAppViewHolder);
        assertEquals("Tools", ((android.widget.TextView) title.itemView.findViewById(com.braritro.market.R.id.title_view)).getText().toString());
        RecyclerView.ViewHolder icon = row.findViewHolderForAdapterPosition(1);
        assertTrue(icon instanceof IconMiniEntityViewHolder);

        icon.itemView.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        // The icon's tap must carry com.example.app7.
        assertTrue(String.valueOf(opened), (opened.getDataString() + opened.getExtras()).contains("com.example.app7"));
    }
}
