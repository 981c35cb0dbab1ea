/*
 * Holds a User and writes its name, follow state and avatar to the row when executeBindings runs.
 * setUser stores the user and invalidates the binding. setClickListener skips the rebind and sets
 * the listener on the views at once. A null user makes executeBindings return before touching the
 * views, so they keep whatever the last user put there.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.imageloader.ImageLoader;
import com.braritro.market.model.User;

/**
 * Binding of item_hot_search_user: a user of a hot list, their avatar and name, a count beside
 * them and whether the viewer follows them. The click listener takes taps on the avatar and the
 * follow button.
 */
public class ItemHotSearchUserBinding extends ViewsOnlyBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.avatar_view, 1);
        sViewsWithIds.put(R.id.title_view, 2);
        sViewsWithIds.put(R.id.name_text, 3);
        sViewsWithIds.put(R.id.action_container, 4);
    }

    @NonNull
    public final ImageView avatarView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView actionContainer;
    @Nullable
    private User mUser;

    public ItemHotSearchUserBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots; slot 0, the root, is mapped but not kept in a field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ItemHotSearchUserBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.avatarView = (ImageView) bindings[1];
        this.titleView = (TextView) bindings[2];
        this.nameText = (TextView) bindings[3];
        this.actionContainer = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Takes effect immediately on both views; null removes their listeners.
     */
    public void setClickListener(@Nullable View.OnClickListener listener) {
        avatarView.setOnClickListener(listener);
        actionContainer.setOnClickListener(listener);
    }

    public void setUser(@Nullable User user) {
        // The invalidate schedules executeBindings, which reads mUser at that point rather than
        // now.
        mUser = user;
        invalidateAll();
    }

    @Nullable
    public User getUser() {
        return mUser;
    }

    @Override
    protected void executeBindings() {
        super.executeBindings();
        User user = mUser;
        // Returning here leaves the title, the follow button and the avatar as they were.
        if (user == null) return;
        titleView.setText(user.getUserName());
        // Example: getIsFollow 1 makes followed true, so the button is selected and shows the
        // followed label; 0 leaves it unselected with the unfollowed label. Any non-zero value
        // counts as followed.
        boolean followed = user.getIsFollow() != 0;
        actionContainer.setSelected(followed);
        actionContainer.setText(followed ? R.string.user_follow_state_followed : R.string.user_follow_state_unfollowed);
        // Loads the avatar through the shared ImageLoader instance, using the avatar view's
        // context.
        ImageLoader.getInstance().displayImage(avatarView.getContext(), user.getUserAvatar(), avatarView);
    }
}
