/*
 * Binds one reply item in a feed: it fills the author line, message, like and reply counts, like
 * icon, reply picture, load progress bar and avatar from a FeedReply model plus four separately
 * set variables. Each setter stores its value, sets its own bit in mDirtyFlags under the object
 * lock and asks for a rebind; executeBindings later takes and clears those bits and refreshes only
 * the views whose inputs changed. Bits 0x1 to 0x10 belong to imgUrl, transformer, gifImage, click
 * and model, 0x20 means everything, and higher bits only record which branch was taken in the
 * current pass. Instances come from the static inflate and bind methods, which reach the
 * constructor only after checking the layout tag.
 */
package com.braritro.market.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.app.OnBitmapTransformListener;
import com.braritro.market.binding.ImageViewBindingAdapters;
import com.braritro.market.binding.TextViewBindingAdapters;
import com.braritro.market.binding.ViewBindingAdapters;
import com.braritro.market.model.FeedReply;
import com.braritro.market.widget.SquareImageView;
import com.braritro.market.widget.view.ImageLoadProgressBar;

public class ItemFeedHeadReplyBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.folded_sign_view, 11);
        sViewsWithIds.put(R.id.reply_reply_info_view, 12);
        sViewsWithIds.put(R.id.reply_reply_info_text, 13);
        sViewsWithIds.put(R.id.comment_icon, 14);
    }

    @NonNull
    public final LinearLayout cardView;
    @NonNull
    public final ImageView commentIcon;
    @NonNull
    public final TextView commentNum;
    @NonNull
    public final LinearLayout commentView;
    @NonNull
    public final ImageView foldedSignView;
    @Nullable
    private String mImgUrl;
    @NonNull
    public final SquareImageView imageView;
    @NonNull
    public final TextView infoView;
    @NonNull
    public final ImageView likeIcon;
    @NonNull
    public final TextView likeNum;
    @NonNull
    public final LinearLayout likeView;
    @Nullable
    private OnBitmapTransformListener mTransformer;
    @Nullable
    private String mGifImage;
    @NonNull
    public final ImageLoadProgressBar progressBar;
    @Nullable
    private View.OnClickListener mClick;
    @Nullable
    private FeedReply mModel;
    @NonNull
    public final TextView replyReplyInfoText;
    @NonNull
    public final LinearLayout replyReplyInfoView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final ImageView userAvatarView;
    // runtime
    private long mDirtyFlags = -1;

    public ItemFeedHeadReplyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills an array of 15 slots, one per view in the layout; views without an entry in
        // sViewsWithIds are located through their layout tags.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.cardView = (LinearLayout) bindings[0];
        // Clearing the tag on each bound view removes the marker used only during mapping; the
        // views at slots 11 to 14 are found by id and are left as they are.
        this.cardView.setTag(null);
        this.commentIcon = (ImageView) bindings[14];
        this.commentNum = (TextView) bindings[7];
        this.commentNum.setTag(null);
        this.commentView = (LinearLayout) bindings[6];
        this.commentView.setTag(null);
        this.foldedSignView = (ImageView) bindings[11];
        this.imageView = (SquareImageView) bindings[4];
        this.imageView.setTag(null);
        this.infoView = (TextView) bindings[3];
        this.infoView.setTag(null);
        this.likeIcon = (ImageView) bindings[9];
        this.likeIcon.setTag(null);
        this.likeNum = (TextView) bindings[10];
        this.likeNum.setTag(null);
        this.likeView = (LinearLayout) bindings[8];
        this.likeView.setTag(null);
        this.progressBar = (ImageLoadProgressBar) bindings[5];
        this.progressBar.setTag(null);
        this.replyReplyInfoText = (TextView) bindings[13];
        this.replyReplyInfoView = (LinearLayout) bindings[12];
        this.titleView = (TextView) bindings[2];
        this.titleView.setTag(null);
        this.userAvatarView = (ImageView) bindings[1];
        this.userAvatarView.setTag(null);
        setRootTag(root);
        // launch pending binding if any
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs, because 0x20 alone is tested by every block in
            // executeBindings, so any other bits would add nothing.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids fall through and return false, so a caller can tell the variable does not
        // belong to this layout; a value of the wrong type for a known id fails at the cast.
        if (110 == variableId) {
            setImgUrl((String) variable);
        }
        else if (208 == variableId) {
            setTransformer((OnBitmapTransformListener) variable);
        }
        else if (93 == variableId) {
            setGifImage((String) variable);
        }
        else if (38 == variableId) {
            setClick((View.OnClickListener) variable);
        }
        else if (143 == variableId) {
            setModel((FeedReply) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setImgUrl(@Nullable String ImgUrl) {
        this.mImgUrl = ImgUrl;
        // The bit is set under the lock so it cannot be lost against executeBindings, which reads
        // and clears mDirtyFlags under the same lock; the rebind is only requested here, not run.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(110);
        super.requestRebind();
    }
    @Nullable
    public String getImgUrl() {
        return mImgUrl;
    }
    public void setTransformer(@Nullable OnBitmapTransformListener Transformer) {
        this.mTransformer = Transformer;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(208);
        super.requestRebind();
    }
    @Nullable
    public OnBitmapTransformListener getTransformer() {
        return mTransformer;
    }
    public void setGifImage(@Nullable String GifImage) {
        this.mGifImage = GifImage;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(93);
        super.requestRebind();
    }
    @Nullable
    public String getGifImage() {
        return mGifImage;
    }
    public void setClick(@Nullable View.OnClickListener Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }
    @Nullable
    public View.OnClickListener getClick() {
        return mClick;
    }
    public void setModel(@Nullable FeedReply Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(143);
        super.requestRebind();
    }
    @Nullable
    public FeedReply getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered, so changes inside a FeedReply
        // are not picked up until setModel or invalidateAll is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags together means a setter called during this pass marks
            // its bit for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modelReplyNum = 0;
        boolean modelReplyNumGreater0 = false;
        boolean modelLikeNumGreater0 = false;
        Drawable likeIconAndroidDrawableDrawableIc_thumb_up_grey_24dpLikeIconAndroidDrawableDrawableIc_thumb_up_outline_grey600_24dp = null;
        String modelLikeNumText = null;
        String modelLikeNumString = null;
        boolean modelLikeBoolean = false;
        String modelXsPic = null;
        String imgUrl = mImgUrl;
        int modelLikeNum = 0;
        String modelReplyNumText = null;
        String modelReplyNumString = null;
        int isModelXsPicNull3999840 = 0;
        boolean modelXsPicIsNull = false;
        OnBitmapTransformListener transformer = mTransformer;
        String modelUserAvatar = null;
        String gifImage = mGifImage;
        String gifImageNullOrImgUrl = null;
        String gifImageOrImgUrl = null;
        View.OnClickListener click = mClick;
        FeedReply model = mModel;
        boolean gifImageIsNull = false;
        String modelMessage = null;

        // 0x32 covers model, transformer and a full refresh; the avatar depends on both model and
        // transformer, so it is read in this outer block.
        if ((dirtyFlags & 0x32L) != 0) {
            if ((dirtyFlags & 0x30L) != 0) {
                // With a null model every value keeps its default of 0, null or false, which gives
                // empty counts, the outline like icon and a hidden picture.
                if (model != null) {
                    // read model.likeNum
                    modelLikeNum = model.getLikeNum();
                    // read model.replyNum
                    modelReplyNum = model.getReplyNum();
                    // read model.message
                    modelMessage = model.getMessage();
                    // read model.like
                    modelLikeBoolean = model.hasLike();
                    // read model.xsPic
                    modelXsPic = model.getXsPic();
                }
                // Records the like branch in the local flags; only this pass reads them, and
                // mDirtyFlags is untouched.
                if((dirtyFlags & 0x30L) != 0) {
                    if(modelLikeBoolean) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                // read model.likeNum > 0
                modelLikeNumGreater0 = modelLikeNum > 0;
                // read model.replyNum > 0
                modelReplyNumGreater0 = modelReplyNum > 0;
                // A reply the user has liked gets ic_thumb_up_grey_24dp and any other gets
                // ic_thumb_up_outline_grey600_24dp.
                likeIconAndroidDrawableDrawableIc_thumb_up_grey_24dpLikeIconAndroidDrawableDrawableIc_thumb_up_outline_grey600_24dp = getDrawableFromResource(likeIcon, modelLikeBoolean ? R.drawable.ic_thumb_up_grey_24dp : R.drawable.ic_thumb_up_outline_grey600_24dp);
                // read model.xsPic == null
                modelXsPicIsNull = ((modelXsPic) == (null));
                if((dirtyFlags & 0x30L) != 0) {
                    if(modelLikeNumGreater0) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                if((dirtyFlags & 0x30L) != 0) {
                    if(modelReplyNumGreater0) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                if((dirtyFlags & 0x30L) != 0) {
                    if(modelXsPicIsNull) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                // hide the picture (GONE) when the reply has none
                isModelXsPicNull3999840 = modelXsPicIsNull?8:0;
            }
            if (model != null) {
                // read model.userAvatar
                modelUserAvatar = model.getUserAvatar();
            }
        }
        // 0x25 covers imgUrl, gifImage and a full refresh, the inputs that decide the reply
        // picture's sources.
        if ((dirtyFlags & 0x25L) != 0) {
                // read (gifImage) == (null)
                gifImageIsNull = ((gifImage)==(null));
            if((dirtyFlags & 0x25L) != 0) {
                if(gifImageIsNull) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x10000L;
                }
            }
        }
        // The count string is built only when the 0x2000 branch bit was set above, so for replyNum
        // 3 it becomes "3", while for 0 it stays null and the empty string is shown instead.
        if ((dirtyFlags & 0x2000L) != 0) {
            // Concatenating with an empty string converts the int to its decimal text, such as 12
            // to "12".
            modelReplyNumString = "" + modelReplyNum;
        }
        if ((dirtyFlags & 0x80L) != 0) {
            modelLikeNumString = "" + modelLikeNum;
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // counts are shown only when greater than zero
            modelLikeNumText = modelLikeNumGreater0 ? modelLikeNumString : "";
            modelReplyNumText = modelReplyNumGreater0 ? modelReplyNumString : "";
        }
        if ((dirtyFlags & 0x25L) != 0) {
                // read gifImage == null ? null : imgUrl
                gifImageNullOrImgUrl = ((gifImageIsNull) ? (null) : (imgUrl));
                // read gifImage == null ? imgUrl : gifImage
                gifImageOrImgUrl = ((gifImageIsNull) ? (imgUrl) : (gifImage));
        }

        // 0x28 covers click and a full refresh; one listener is shared by five views, so it has to
        // tell them apart by the view it receives.
        if ((dirtyFlags & 0x28L) != 0) {

                ViewBindingAdapters.clickListener(this.cardView, click, null);
                ViewBindingAdapters.clickListener(this.commentView, click, null);
                ViewBindingAdapters.clickListener(this.imageView, click, null);
                ViewBindingAdapters.clickListener(this.likeView, click, null);
                ViewBindingAdapters.clickListener(this.userAvatarView, click, null);
        }
        if ((dirtyFlags & 0x30L) != 0) {

                TextViewBindingAdapter.setText(this.commentNum, modelReplyNumText);
                // Visibility follows only whether xsPic is null, while the image itself is loaded
                // from imgUrl or gifImage, so setting those does not show a picture the model
                // hides.
                this.imageView.setVisibility(isModelXsPicNull3999840);
                // read infoView, model.message
                TextViewBindingAdapters.setTextViewLinkable(this.infoView, modelMessage, null, null, false, null, null);
                ImageViewBindingAdapter.setImageDrawable(this.likeIcon, likeIconAndroidDrawableDrawableIc_thumb_up_grey_24dpLikeIconAndroidDrawableDrawableIc_thumb_up_outline_grey600_24dp);
                TextViewBindingAdapter.setText(this.likeNum, modelLikeNumText);
                // read model
                TextViewBindingAdapters.setFeedReplyUserText(this.titleView, model, null);
        }
        if ((dirtyFlags & 0x25L) != 0) {

                // Loads the picture with ic_image_placeholder_64dp as placeholder; the main source
                // is gifImageOrImgUrl and the second URL slot gets gifImageNullOrImgUrl.
                ImageViewBindingAdapters.setImageUriWithContext(this.mBindingComponent, this.imageView, gifImageOrImgUrl, null, R.drawable.ic_image_placeholder_64dp, 0, null, null, null, null, null, gifImageNullOrImgUrl, null, null, null, null, null, null, null);
        }
        // Runs when gifImage changes or on a full refresh, but not on an imgUrl change alone.
        if ((dirtyFlags & 0x24L) != 0) {

                // read progressBar, gifImage
                ViewBindingAdapters.setImageLoadProgressBar(this.progressBar, gifImage);
        }
        // Reloads the avatar when either the model or the transformer changes, handing the
        // transformer to the loader in its own argument slot.
        if ((dirtyFlags & 0x32L) != 0) {

                // read userAvatarView, model.userAvatar
                ImageViewBindingAdapters.setImageUriWithContext(this.mBindingComponent, this.userAvatarView, modelUserAvatar, null, R.drawable.ic_image_placeholder_64dp, 0, null, null, null, null, null, null, null, transformer, null, null, null, null, null);
        }
    }

    @NonNull
    public static ItemFeedHeadReplyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent set up for the app, which may be null if none has
        // been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFeedHeadReplyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates the binding for its root; with
        // attachToRoot false the parent is used only for layout parameters.
        return DataBindingUtil.<ItemFeedHeadReplyBinding>inflate(inflater, R.layout.item_feed_head_reply, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemFeedHeadReplyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFeedHeadReplyBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attaching, so the root gets no layout parameters from a
        // container before it is bound.
        return bind(inflater.inflate(R.layout.item_feed_head_reply, null, false), bindingComponent);
    }

    @NonNull
    public static ItemFeedHeadReplyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFeedHeadReplyBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root of this layout carries the tag "layout/item_feed_head_reply_0"; any other view,
        // or one whose tag was already cleared by an earlier binding, is rejected with a
        // RuntimeException.
        if (!"layout/item_feed_head_reply_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // The constructor maps the views and calls invalidateAll, so the new binding starts with a
        // rebind pending.
        return new ItemFeedHeadReplyBinding(bindingComponent, view);
    }
}
