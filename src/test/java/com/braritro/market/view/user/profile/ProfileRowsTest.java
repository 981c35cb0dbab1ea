/*
 * Binds profile view holders directly, without an activity, to HolderItems built in the test. It
 * checks the text, the icon's visibility and the icon's end margin per entity type, and that a tap
 * on the row reaches the listener. Each test rebinds one holder with a second item, so binding has
 * to reset the state that the first item set. The shared listener records the tapped view so that
 * its identity can be checked.
 */
package com.braritro.market.view.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.model.HolderItem;
import com.braritro.market.util.DensityUtils;
import com.braritro.market.viewholder.OnItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileRowsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the last view passed to the listener. The assertions compare it by identity with the
     * holder's itemView.
     */
    private final View[] clicked = new View[1];
    private final OnItemClickListener listener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, View view) {
            clicked[0] = view;
        }
    };

    private View inflate(int layout) {
        // Inflates without a parent, so the root view gets no layout params from one. The row
        // assertions do not need any.
        return LayoutInflater.from(context).inflate(layout, null);
    }

    /** A profile row shows its title and value, shows the icon for the account row only, and hands a tap on. */
    @Test
    public void aProfileRowShowsItsItemAndTakesTaps() {
        // The layout id is read from the Kotlin companion, as Java sees it.
        ProfileItemViewHolder holder = new ProfileItemViewHolder(inflate(ProfileItemViewHolder.Companion.getLayoutResId()), listener);
        holder.bindTo(HolderItem.newBuilder().entityType("holder_user_account").string("Account").value("alice").build());
        assertEquals("Account", holder.getBinding().titleView.getText().toString());
        assertEquals("alice", holder.getBinding().valueView.getText().toString());
        // The account entity type shows the icon. A rebind with the gender type below must hide it
        // again with GONE.
        assertEquals(View.VISIBLE, holder.getBinding().iconView.getVisibility());
        holder.itemView.performClick();
        assertSame(holder.itemView, clicked[0]);

        holder.bindTo(HolderItem.newBuilder().entityType("holder_user_gender").string("Gender").build());
        assertEquals(View.GONE, holder.getBinding().iconView.getVisibility());
    }

    /** The avatar row keeps a wide margin by the avatar, the cover row a narrow one. */
    @Test
    public void theAvatarAndCoverRowsPlaceTheirPictures() {
        android.widget.FrameLayout parent = new android.widget.FrameLayout(context);
        // Inflates against a FrameLayout parent without attaching to it. The margin checks below
        // read the icon view's params inside the inflated layout.
        View view = LayoutInflater.from(context).inflate(ProfileAvatarViewHolder.Companion.getLayoutResId(), parent, false);
        ProfileAvatarViewHolder holder = new ProfileAvatarViewHolder(view, null, listener);
        holder.bindTo(HolderItem.newBuilder().entityType("holder_avatar").string("Avatar").build());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.getBinding().iconView.getLayoutParams();
        // The avatar row expects a 24dp end margin converted through DensityUtils, and the cover
        // row below expects 4dp, on the same holder after rebinding.
        assertEquals(DensityUtils.dp2px(context, 24f), params.getMarginEnd());

        holder.bindTo(HolderItem.newBuilder().entityType("holder_cover").string("Cover").value("http://localhost/cover.jpg").build());
        params = (ViewGroup.MarginLayoutParams) holder.getBinding().iconView.getLayoutParams();
        assertEquals(DensityUtils.dp2px(context, 4f), params.getMarginEnd());
        // The tap is made after the cover bind, so the listener still works after rebinding.
        holder.itemView.performClick();
        assertSame(holder.itemView, clicked[0]);
    }
}
