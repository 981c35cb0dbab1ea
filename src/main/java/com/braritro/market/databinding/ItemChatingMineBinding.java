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
 * Binding of the item_chating_mine layout, a message of the user in a conversation: the sender's
 * avatar and the text in its bubble, with its links; the avatar goes to the click listener.
 */
public class ItemChatingMineBinding extends ModelRowBinding<Message> {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.user_avatar_view, 1);
        sViewsWithIds.put(R.id.message_view, 2);
        sViewsWithIds.put(R.id.text_view, 3);
        sViewsWithIds.put(R.id.time_view, 4);
    }

    @NonNull
    public final View rootView;
    @NonNull
    public final ImageView userAvatarView;
    @NonNull
    public final View messageView;
    @NonNull
    public final TextView textView;
    @NonNull
    public final TextView timeView;

    public ItemChatingMineBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ItemChatingMineBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        this.rootView = (View) bindings[0];
        this.userAvatarView = (ImageView) bindings[1];
        this.messageView = (View) bindings[2];
        this.textView = (TextView) bindings[3];
        this.timeView = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void bindModel() {
        if (mModel == null) return;
        ImageViewBindingAdapters.setImageUriWithContext(mBindingComponent, userAvatarView, mModel.getFromUserAvatar(), null, R.drawable.ic_avatar_placeholder_48dp, 0, null, null, null, null, null, null, null, mTransformer, null, null, null, null, mClick);
        textView.setText(Html.fromHtml(mModel.getMessage() == null ? "" : mModel.getMessage(), Html.FROM_HTML_MODE_LEGACY));
        timeView.setText(mModel.getDateline() == null ? null : DateUtils.getTimeDescription(getRoot().getContext(), mModel.getDateline()));
    }
}
