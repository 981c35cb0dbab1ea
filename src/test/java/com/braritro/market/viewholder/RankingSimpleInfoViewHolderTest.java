/*
 * Binds one ranking row by hand and checks what it shows and opens. The layout is inflated without
 * a parent, wrapped in its view holder with an empty DataBindingComponent, and bound to an entity
 * that Gson parses. The test then reads the row's texts and taps it.
 */
package com.braritro.market.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.braritro.market.R;
import com.braritro.market.model.SimpleEntity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankingSimpleInfoViewHolderTest {

    /** A ranking row shows its entity's title without topic tags and its subtitle; a tap opens its page. */
    @Test
    public void aRankingRowShowsItsEntityAndOpensItsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = LayoutInflater.from(activity).inflate(R.layout.item_ranking_simple_info, null);
        RankingSimpleInfoViewHolder holder = new RankingSimpleInfoViewHolder(view, new androidx.databinding.DataBindingComponent() { });
        // The title holds a #…# topic tag between two words; the row drops the tag and the spaces
        // around it, so 好 #话题# 文 shows as 好文.
        holder.bind(new Gson().fromJson("{\"entityType\":\"feed\",\"title\":\"好 #话题# 文\",\"subTitle\":\"1万热度\","
                + "\"url\":\"/u/1001\"}", SimpleEntity.class));
        com.braritro.market.databinding.ItemRankingSimpleInfoBinding binding =
                (com.braritro.market.databinding.ItemRankingSimpleInfoBinding) holder.getDataBinding();
        assertEquals("好文", binding.nameText.getText().toString());
        // The subtitle goes into titleText, not into the name field.
        assertEquals("1万热度", binding.titleText.getText().toString());
        // The tap follows the entity's url, /u/1001, to a user space screen started from the
        // activity the view was inflated with.
        binding.container.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.getComponent().getClassName().contains("UserSpace"));
    }
}
