/*
 * Tests LogFileFragment, which lists files from the app's external "log" and "privacy"
 * directories. The first test seeds a text log, a PNG and an XLS sheet. It expects only the text
 * log and the sheet as rows, and a tap to start an ACTION_VIEW intent for the file. The second
 * test opens the fragment by class through SimpleActivity's builder and expects the single seeded
 * log. Rows exist only after the RecyclerView is measured and laid out, so the first test does
 * that before reading any view holder.
 */
package com.braritro.market.view.file;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.view.base.SimpleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import databinding.ItemLogFileBinding;

@RunWith(RobolectricTestRunner.class)
public class LogFileFragmentTest {

    /** The log page lists the text logs and the privacy sheets (nothing else), and a tap opens the file to view. */
    @Test
    public void theLogPageListsTheLogsAndOpensOne() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Each file goes under getExternalFilesDir's directory for its kind. The PNG in the log
        // directory is there to show that non-text files are left out.
        Files.write(new File(host.getExternalFilesDir("log"), "app.txt").toPath(), "started".getBytes());
        Files.write(new File(host.getExternalFilesDir("log"), "shot.png").toPath(), new byte[1]);
        Files.write(new File(host.getExternalFilesDir("privacy"), "privacy.xls").toPath(), new byte[1]);

        LogFileFragment page = new LogFileFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.initData(); // as a page's host does when it shows the page
        RecyclerView list = page.getRecyclerView();
        // The files are scanned asynchronously; two rows means the PNG was skipped.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Until the list is measured and laid out it holds no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            LogFileFragment.FileViewHolder row = (LogFileFragment.FileViewHolder) list.findViewHolderForAdapterPosition(i);
            names.add(((ItemLogFileBinding) row.getBinding()).titleView.getText().toString());
        }
        // The log directory's file comes before the privacy sheet.
        assertEquals(List.of("app.txt", "privacy.xls"), names);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The view intent is started from the application context, so it is read from the
        // application's shadow rather than the host's.
        Intent opened = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString(), opened.getDataString().endsWith("app.txt"));
    }

    /** Opened by its class in SimpleActivity, the log page lists the logs. */
    @Test
    public void theLogPageOpenedByItsClassListsTheLogs() throws Exception {
        Files.write(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("log"), "app.txt").toPath(), "started".getBytes());
        // The built intent names the fragment class, and SimpleActivity creates that fragment as
        // its content.
        Intent intent = SimpleActivity.builder(RuntimeEnvironment.getApplication()).fragmentClass(LogFileFragment.class).intent();
        SimpleActivity page = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        RecyclerView list = ((LogFileFragment) page.getContentFragment()).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
