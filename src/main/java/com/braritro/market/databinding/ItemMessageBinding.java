/*
 * Fills a conversation row from a Message model held by ModelRowBinding. mapBindings finds the six
 * views. bindModel then writes the avatar, name, text, time and unread mark from mModel and puts
 * the row's click on the root. The avatar load also receives mTransformer and mClick from the base
 * class.
 */
package com.braritro.market.databinding;

import android.text.Html;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.binding.ImageViewBindingAdapters;
import com.braritro.market.model.Message;
import com.braritro.market.util.DateUtils;

/**
 * Binding of the item_message layout, a conversation row: the other user's avatar and name, the
 * last message, its time and the unread mark; the row and the avatar go to the click listener.
 */
public class ItemMessageBinding extends ModelRowBinding<Message> {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.user_avatar_view, 1);
        sViewsWithIds.put(R.id.user_name_view, 2);
        sViewsWithIds.put(R.id.text_view, 3);
        sViewsWithIds.put(R.id.time_view, 4);
        sViewsWithIds.put(R.id.unread_view, 5);
    }

    @NonNull
    public final View rootView;
    @NonNull
    public final ImageView userAvatarView;
    @NonNull
    public final TextView userNameView;
    @NonNull
    public final TextView textView;
    @NonNull
    public final TextView timeView;
    @NonNull
    public final View unreadView;

    public ItemMessageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ItemMessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        // Slot 0 is the row's root view, which takes the row click in bindModel.
        this.rootView = (View) bindings[0];
        this.userAvatarView = (ImageView) bindings[1];
        this.userNameView = (TextView) bindings[2];
        this.textView = (TextView) bindings[3];
        this.timeView = (TextView) bindings[4];
        this.unreadView = (View) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void bindModel() {
        // With no model nothing is written, so a reused row keeps the content of its previous
        // model.
        if (mModel == null) return;
        ImageViewBindingAdapters.setImageUriWithContext(mBindingComponent, userAvatarView, mModel.getMessageUserAvatar(), null, R.drawable.ic_avatar_placeholder_48dp, 0, null, null, null, null, null, null, null, mTransformer, null, null, null, null, mClick);
        userNameView.setText(mModel.getMessageUserName());
        // A null message is parsed as an empty string, so the text view is cleared rather than
        // left as it was.
        textView.setText(Html.fromHtml(mModel.getMessage() == null ? "" : mModel.getMessage(), Html.FROM_HTML_MODE_LEGACY));
        // A null dateline clears the time; otherwise DateUtils turns it into a description, using
        // the root's Context.
        timeView.setText(mModel.getDateline() == null ? null : DateUtils.getTimeDescription(getRoot().getContext(), mModel.getDateline()));
        // Any isNew above zero shows the mark. Zero or a negative value hides it and frees its
        // space (GONE).
        unreadView.setVisibility(mModel.getIsNew() > 0 ? View.VISIBLE : View.GONE);
        // The root gets the same mClick as the avatar load above. One listener serves both and can
        // tell them apart by the view it receives.
        rootView.setOnClickListener(mClick);
    }
}
