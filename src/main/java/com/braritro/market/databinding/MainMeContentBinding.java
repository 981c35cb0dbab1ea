/*
 * Fills the profile row of the me page directly: setModel writes the user name and six formatted
 * counts into text views, and setClick gives one listener to all eight items. Both change the
 * views at once rather than through a scheduled binding pass, so they must run on the main thread
 * like any other view update.
 */
package com.braritro.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.braritro.market.R;

/**
 * Binding of the user row of the "me" page: the name and counts of the profile (model); click handles its items.
 */
public class MainMeContentBinding extends ViewsOnlyBinding {

    @NonNull
    public final android.widget.TextView nameView;
    @NonNull
    public final android.widget.TextView itemView1;
    @NonNull
    public final android.widget.TextView itemView2;
    @NonNull
    public final android.widget.TextView itemView3;
    @NonNull
    public final android.widget.TextView itemView4;
    @NonNull
    public final android.widget.TextView itemView5;
    @NonNull
    public final android.widget.TextView itemView6;
    @NonNull
    public final android.widget.TextView itemView7;
    @NonNull
    public final android.widget.TextView itemView8;

    public MainMeContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.nameView = root.findViewById(R.id.name_view);
        this.itemView1 = root.findViewById(R.id.item_view_1);
        this.itemView2 = root.findViewById(R.id.item_view_2);
        this.itemView3 = root.findViewById(R.id.item_view_3);
        this.itemView4 = root.findViewById(R.id.item_view_4);
        this.itemView5 = root.findViewById(R.id.item_view_5);
        this.itemView6 = root.findViewById(R.id.item_view_6);
        this.itemView7 = root.findViewById(R.id.item_view_7);
        this.itemView8 = root.findViewById(R.id.item_view_8);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static MainMeContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.main_me_content, root, attachToRoot);
    }

    /** Shows the profile's name and counts. */
    public void setModel(@Nullable com.braritro.market.model.UserProfile model) {
        // A null model blanks the name and the first six items; items seven and eight keep
        // whatever text they had, since this method never writes them.
        if (model == null) {
            for (android.widget.TextView view : new android.widget.TextView[]{nameView, itemView1, itemView2, itemView3, itemView4, itemView5, itemView6}) {
                view.setText(null);
            }
            return;
        }
        // The root's context resolves the string resources that serve as format patterns for the
        // counts.
        android.content.Context context = getRoot().getContext();
        nameView.setText(model.getUserName());
        // Each count is passed as the format argument of its string resource, so the resource
        // decides how the number is shown; the five lines below follow the same pattern.
        itemView1.setText(context.getString(R.string.mainpages_me_feeds, model.getFeedNum()));
        itemView2.setText(context.getString(R.string.mainpages_me_apps, model.getApkFollowNum()));
        itemView3.setText(context.getString(R.string.mainpages_me_follows, model.getFollowNum()));
        itemView4.setText(context.getString(R.string.mainpages_me_fans, model.getFansNum()));
        itemView5.setText(context.getString(R.string.mainpages_me_discoveries, model.getDiscoveryNum()));
        itemView6.setText(context.getString(R.string.mainpages_me_albums, model.getAlbumNum()));
    }

    public void setClick(@Nullable View.OnClickListener click) {
        // One listener serves all eight items, so it has to tell them apart by the view it
        // receives; passing null removes the listener from each of them.
        for (View item : new View[]{itemView1, itemView2, itemView3, itemView4, itemView5, itemView6, itemView7, itemView8}) {
            item.setOnClickListener(click);
        }
    }
}
