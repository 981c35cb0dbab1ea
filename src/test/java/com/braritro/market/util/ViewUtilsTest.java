/*
 * Checks ViewUtils.interceptChildClicks on a LinearLayout with two children that each record their
 * own click. The predicate takes the first child, so that child's listener does not run. The
 * second child's click passes through to its own listener.
 */
package com.braritro.market.util;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The app's view helpers. */
@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    public void aChildClickThatTheInterceptorDoesNotTakeRunsTheChildsListener() {
        LinearLayout group = new LinearLayout(RuntimeEnvironment.getApplication());
        List<String> clicks = new ArrayList<>();
        for (String name : new String[]{"first", "second"}) {
            View child = new View(group.getContext());
            child.setOnClickListener(v -> clicks.add(name));
            group.addView(child);
        }
        ViewUtils.interceptChildClicks(group, child -> group.indexOfChild(child) == 0);
        group.getChildAt(0).performClick();
        group.getChildAt(1).performClick();
        // Only second is recorded, because the interceptor took the click on the first child.
        assertEquals("[second]", clicks.toString());
    }
}
