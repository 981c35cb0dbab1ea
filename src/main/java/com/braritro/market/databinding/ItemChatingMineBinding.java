/*
 * Binds the user's own chat message row: avatar, HTML message text, time, and an optional picture
 * frame. The views come from one mapBindings pass. The message and click listener are stored
 * through the ModelRowBinding setters, and bindModel draws them. Picture and error visibility are
 * not part of the model: setShowPic toggles the frame directly, and setShowError records the error
 * state and hides the picture.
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
 * Binding of the item_chating_mine layout, a message of the user in a conversation: the sender's
 * avatar and the text in its bubble, with its links; the avatar goes to the click listener.
 */
public class ItemChatingMineBinding extends ModelRowBinding<Message> {

    /**
     * Indexes 1 to 6 place each view in the mapped array. Slot 0 is the root, so the array below
     * needs seven slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.user_avatar_view, 1);
        sViewsWithIds.put(R.id.message_view, 2);
        sViewsWithIds.put(R.id.text_view, 3);
        sViewsWithIds.put(R.id.time_view, 4);
        sViewsWithIds.put(R.id.pic_frame, 5);
        sViewsWithIds.put(R.id.pic_view, 6);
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
    @NonNull
    public final View picFrame;
    @NonNull
    public final ImageView picView;

    /**
     * Only a record of the last setShowError call. Nothing in bindModel reads it.
     */
    private boolean mShowError;

    public ItemChatingMineBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The views are mapped inside the this(...) argument, so the array exists before the
        // private constructor assigns the final fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ItemChatingMineBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        this.rootView = (View) bindings[0];
        this.userAvatarView = (ImageView) bindings[1];
        this.messageView = (View) bindings[2];
        this.textView = (TextView) bindings[3];
        this.timeView = (TextView) bindings[4];
        this.picFrame = (View) bindings[5];
        this.picView = (ImageView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    /** The message (the model), the click listener and the bubble, under the names the chat rows use. */
    public void setMessage(@Nullable Message message) {
        setModel(message);
    }

    public Message getMessage() {
        return mModel;
    }

    public void setClickListener(@Nullable View.OnClickListener listener) {
        // The avatar gets the listener through bindModel's image call. The picture gets it here at
        // once, without waiting for a bind.
        setClick(listener);
        picView.setOnClickListener(listener);
    }

    public View.OnClickListener getClickListener() {
        return mClick;
    }

    public boolean getShowPic() {
        // Read from the frame's visibility, not from a stored flag. A frame hidden by setShowError
        // therefore reports false.
        return picFrame.getVisibility() == View.VISIBLE;
    }

    public boolean getShowError() {
        return mShowError;
    }

    public View getBubbleView() {
        return messageView;
    }

    /** The picture frame shows while the message has a picture to show. */
    public void setShowPic(boolean showPic) {
        picFrame.setVisibility(showPic ? View.VISIBLE : View.GONE);
    }

    /** A message in its error state shows its text only. */
    public void setShowError(boolean showError) {
        mShowError = showError;
        // Turning the error off does not show the picture again. For example, setShowError(true)
        // followed by setShowError(false) leaves the frame GONE until setShowPic(true) is called.
        if (showError) setShowPic(false);
    }

    @Override
    protected void bindModel() {
        // With no message nothing is rebound, and the views keep what an earlier message put
        // there.
        if (mModel == null) return;
        // Loads the sender's avatar with the 48dp placeholder and passes the transformer and the
        // click listener to the image adapter.
        ImageViewBindingAdapters.setImageUriWithContext(mBindingComponent, userAvatarView, mModel.getFromUserAvatar(), null, R.drawable.ic_avatar_placeholder_48dp, 0, null, null, null, null, null, null, null, mTransformer, null, null, null, null, mClick);
        // A null message becomes an empty string, because Html.fromHtml needs text. Legacy mode
        // parses the message as HTML.
        textView.setText(Html.fromHtml(mModel.getMessage() == null ? "" : mModel.getMessage(), Html.FROM_HTML_MODE_LEGACY));
        // A missing dateline sets null, which leaves the time view empty.
        timeView.setText(mModel.getDateline() == null ? null : DateUtils.getTimeDescription(getRoot().getContext(), mModel.getDateline()));
    }
}
