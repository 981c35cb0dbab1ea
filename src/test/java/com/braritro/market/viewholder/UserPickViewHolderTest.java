/*
 * Checks that UserPickViewHolder rows in a real RecyclerView share one pick map and one button,
 * and keep to a cap of one pick. A two-row anonymous adapter builds every holder with the same cap
 * of 1, the same FloatingActionButton and the same LinkedHashMap. A tap through any row therefore
 * changes state that every other row sees. Each row is bound to a User parsed from JSON, and the
 * list is measured and laid out by hand so both holders exist before the taps.
 */
package com.braritro.market.viewholder;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.model.User;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserPickViewHolderTest {

    /** Tapping rows picks their users up to the cap; a tap on a picked row unpicks it; the button shows while any is picked. */
    @Test
    public void rowsPickUsersUpToTheCap() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set before any view is made, so the button and the inflated rows take their
        // styles from AppTheme.
        activity.setTheme(R.style.AppTheme);
        FloatingActionButton fab = new FloatingActionButton(activity);
        // A LinkedHashMap keeps insertion order, which makes the keySet string checked below
        // predictable.
        Map<String, User> picked = new LinkedHashMap<>();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<UserPickViewHolder>() {
            @Override
            public UserPickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_user, parent, false);
                // Every holder gets the cap 1 and the same fab and picked map, so the cap counts
                // picks across rows, not per row.
                return new UserPickViewHolder("at most one", 1, fab, picked, view, null, null);
            }

            @Override
            public void onBindViewHolder(UserPickViewHolder holder, int position) {
                // Position 1, for example, yields {"uid":"1","userName":"u1"}.
                holder.bindTo(new Gson().fromJson("{\"uid\":\"" + position + "\",\"userName\":\"u" + position + "\"}", User.class));
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        activity.setContentView(list);
        // An exact 480 by 800 measure and layout attaches both rows; without it
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        row(list, 0).performClick();
        // This second tap is refused because the cap of 1 is already reached, so only u0 stays
        // picked.
        row(list, 1).performClick();
        assertEquals("[u0]", picked.keySet().toString());
        assertEquals(View.VISIBLE, fab.getVisibility());
        // Tapping the picked row again unpicks it, and with nothing picked the button goes GONE.
        row(list, 0).performClick();
        assertEquals(0, picked.size());
        assertEquals(View.GONE, fab.getVisibility());
    }

    private static View row(RecyclerView list, int position) {
        // The click goes to the row's view with id container, not to itemView itself.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.container);
    }
}
