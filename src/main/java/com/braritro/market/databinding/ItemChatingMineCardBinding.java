/*
 * Binds a card that the user sent in a chat: picture, title, optional subtitle, and an optional
 * extra line with its own picture. Each setter stores one value and invalidates. executeBindings
 * then sets everything from the stored fields in one pass. The listener goes to both the card and
 * its picture, and each optional part is shown or hidden according to whether its string is empty.
 */
package com.braritro.market.databinding;

import android.text.TextUtils;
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
import com.braritro.market.util.ChatRetryState;
import com.braritro.market.widget.RoundedImageView;

/**
 * Binding of item_chating_mine_card, a card that the user sent in a conversation (a user, an app,
 * an album...): its picture, title, subtitle and extra line; the card and its picture go to the
 * click listener.
 */
public class ItemChatingMineCardBinding extends ViewsOnlyBinding {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.card_view, 1);
        sViewsWithIds.put(R.id.card_image, 2);
        sViewsWithIds.put(R.id.title_text, 3);
        sViewsWithIds.put(R.id.sub_title_text, 4);
        sViewsWithIds.put(R.id.extra_pic, 5);
        sViewsWithIds.put(R.id.extra_text, 6);
    }

    @NonNull
    public final View cardView;
    @NonNull
    public final RoundedImageView cardImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subTitleText;
    @NonNull
    public final ImageView extraPicView;
    @NonNull
    public final TextView extraTextView;

    @Nullable
    private Message mMessage;
    @Nullable
    private View.OnClickListener mClickListener;
    @Nullable
    private ChatRetryState mRetryState;
    /**
     * The five strings are what executeBindings shows. The message and the retry state are only
     * held for callers.
     */
    private String mPicUrl;
    private String mTitle;
    private String mSubTitle;
    private String mExtraPic;
    private String mExtraText;

    public ItemChatingMineCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots hold the root plus the six mapped views. The root in slot 0 gets no field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ItemChatingMineCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        cardView = (View) bindings[1];
        cardImage = (RoundedImageView) bindings[2];
        titleText = (TextView) bindings[3];
        subTitleText = (TextView) bindings[4];
        extraPicView = (ImageView) bindings[5];
        extraTextView = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    public void setMessage(@Nullable Message message) { mMessage = message; invalidateAll(); }
    @Nullable public Message getMessage() { return mMessage; }
    public void setClickListener(@Nullable View.OnClickListener listener) { mClickListener = listener; invalidateAll(); }
    @Nullable public View.OnClickListener getClickListener() { return mClickListener; }
    public void setRetryState(@Nullable ChatRetryState retryState) { mRetryState = retryState; }
    @Nullable public ChatRetryState getRetryState() { return mRetryState; }
    public void setPicUrl(String picUrl) { mPicUrl = picUrl; invalidateAll(); }
    public String getPicUrl() { return mPicUrl; }
    public void setTitle(String title) { mTitle = title; invalidateAll(); }
    public String getTitle() { return mTitle; }
    public void setSubTitle(String subTitle) { mSubTitle = subTitle; invalidateAll(); }
    public String getSubTitle() { return mSubTitle; }
    public void setExtraPic(String extraPic) { mExtraPic = extraPic; invalidateAll(); }
    public String getExtraPic() { return mExtraPic; }
    public void setExtraText(String extraText) { mExtraText = extraText; invalidateAll(); }
    public String getExtraText() { return mExtraText; }

    @Override
    protected void executeBindings() {
        super.executeBindings();
        // Both the card and its picture get the same listener, so a tap on either one reaches it.
        cardView.setOnClickListener(mClickListener);
        cardImage.setOnClickListener(mClickListener);
        // An empty or null url skips the load and sets the placeholder resource directly. Any
        // earlier picture is replaced rather than kept.
        if (!TextUtils.isEmpty(mPicUrl)) {
            ImageViewBindingAdapters.setImageUriWithContext(mBindingComponent, cardImage, mPicUrl, null,
                    R.drawable.ic_avatar_placeholder_48dp, 0, null, null, null, null, null, null, null, null, null, null, null, null, null);
        } else {
            cardImage.setImageResource(R.drawable.ic_avatar_placeholder_48dp);
        }
        titleText.setText(mTitle);
        subTitleText.setText(mSubTitle);
        // The subtitle is GONE when empty or null. For example, title "A" with subtitle "" shows
        // only "A".
        subTitleText.setVisibility(TextUtils.isEmpty(mSubTitle) ? View.GONE : View.VISIBLE);
        // An empty extra text hides the text view's parent, not just the text, so the whole extra
        // line disappears.
        extraTextView.setText(mExtraText);
        ((View) extraTextView.getParent()).setVisibility(TextUtils.isEmpty(mExtraText) ? View.GONE : View.VISIBLE);
        // The extra picture's visibility follows its own url, separate from the extra text.
        extraPicView.setVisibility(TextUtils.isEmpty(mExtraPic) ? View.GONE : View.VISIBLE);
        // Loads only for a non-empty url. A url emptied later hides the view but leaves its old
        // image in place.
        if (!TextUtils.isEmpty(mExtraPic)) {
            ImageViewBindingAdapters.setImageUriWithContext(mBindingComponent, extraPicView, mExtraPic, null,
                    0, 0, null, null, null, null, null, null, null, null, null, null, null, null, null);
        }
    }
}
