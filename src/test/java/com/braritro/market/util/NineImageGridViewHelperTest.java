/*
 * Builds a NineImageGridViewHelper on an AutoMeasureRecyclerView inside a visible activity and
 * checks its column count, its GIF playback and its clicks. init takes three lists, here
 * thumbnails twice and then source names. Sources ending in gif, in any case, are played one at a
 * time, and the next one starts when the playing cell reports onGifDisplayFinish. Calling init
 * again with fewer pictures reconfigures the same grid.
 */
package com.braritro.market.util;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.AppHolder;
import com.braritro.market.databinding.ItemFeedImageBinding;
import com.braritro.market.viewholder.BindingViewHolder;
import com.braritro.market.widget.AutoMeasureRecyclerView;
import com.braritro.market.widget.view.ControlGifImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** A feed's pictures in a grid: rows of three (two for two or four), its GIFs played one after another. */
@RunWith(RobolectricTestRunner.class)
public class NineImageGridViewHelperTest {

    /**
     * Reads the data binding of the holder at a position. It assumes that row is bound, so it is
     * used only after a wait.
     */
    private static ItemFeedImageBinding cell(RecyclerView grid, int position) {
        return (ItemFeedImageBinding) ((BindingViewHolder) grid.findViewHolderForAdapterPosition(position)).getBinding();
    }

    @Test
    public void theGridPlaysItsGifsInTurnAndOpensAPicture() throws Exception {
        AppHolder.getAppSetting().getPreferences().edit().putBoolean("always_load_source_photo", true).commit();
        // visible() attaches the window, so the RecyclerView lays out and creates its children.
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        FrameLayout root = new FrameLayout(host);
        host.setContentView(root);
        AutoMeasureRecyclerView grid = new AutoMeasureRecyclerView(host);
        root.addView(grid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        List<String> thumbs = Arrays.asList("t0.jpg", "t1.jpg", "t2.jpg", "t3.jpg", "t4.jpg");
        List<String> sources = Arrays.asList("s0.jpg", "s1.gif", "s2.jpg", "s3.gif", "s4.jpg");
        boolean[] emptyTapped = {false};
        NineImageGridViewHelper helper = NineImageGridViewHelper.from(grid).init(thumbs, thumbs, sources);
        helper.setEmptyListener(v -> emptyTapped[0] = true);
        // Five pictures in three columns fill two rows, and one empty cell takes the sixth slot,
        // which gives six children.
        waitFor(() -> grid.getChildCount() == 6);

        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("the first GIF plays", "s1.gif", cell(grid, 1).getGifImage());
        // Only one GIF plays at a time, so position 3 holds the second GIF but shows none yet.
        assertNull(cell(grid, 3).getGifImage());
        ((ControlGifImageView.Callback) grid.findViewHolderForAdapterPosition(1)).onGifDisplayFinish();
        // Finishing the first GIF moves playback to s3.gif, and cell 1 falls back to its thumbnail
        // t1.jpg.
        waitFor(() -> "s3.gif".equals(cell(grid, 3).getGifImage()));
        assertEquals("then the next one", "s3.gif", cell(grid, 3).getGifImage());
        assertNull(cell(grid, 1).getGifImage());
        assertEquals("t1.jpg", cell(grid, 1).getImgUrl());

        // Position 5 lies past the five pictures, so its click reaches the empty listener.
        cell(grid, 5).getRoot().performClick();
        assertTrue("the cell after the pictures is empty", emptyTapped[0]);
        cell(grid, 2).imageView.performClick();
        Intent photos = shadowOf(host).getNextStartedActivity();
        assertArrayEquals(sources.toArray(), photos.getStringArrayExtra("urls"));
        // The photo viewer receives every source address and the index of the tapped cell, 2.
        assertEquals(2, photos.getIntExtra("index", -1));

        helper.init(thumbs.subList(0, 4), thumbs.subList(0, 4), Arrays.asList("a.jpg", "b.jpg", "c.jpg", "d.jpg"));
        // Four pictures use two columns, making a 2 by 2 grid.
        assertEquals("four pictures in two columns", 2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        helper.init(thumbs.subList(0, 3), thumbs.subList(0, 3), Arrays.asList("a.jpg", "B.GIF", "c.jpg"));
        // The row is rebound after init, so the wait also needs the holder at position 1 to exist
        // before its binding is read.
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null && "B.GIF".equals(cell(grid, 1).getGifImage()));
        assertEquals("a GIF named in capitals plays too", "B.GIF", cell(grid, 1).getGifImage());
    }
}
