/*
 * Fills a goods ranking row from a GoodsRankingItem and a click listener. Each setter stores its
 * value, sets a bit in mDirtyFlags under the instance lock and asks for a rebind. executeBindings
 * later takes and clears those bits and writes only the views tied to them. Bit 0x1 drives the
 * texts, images and visibilities, and 0x2 drives the reply container's click listener. Bit 0x4,
 * set by invalidateAll, forces both of those plus the clip shapes and accent colour, which are
 * applied only then. A null item is handled by blanking the values rather than failing.
 */
package com.braritro.market.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.design.CoolapkCardView;
import com.braritro.market.model.FeedReply;
import com.braritro.market.model.UserInfo;
import com.braritro.market.view.goodsRanking.model.GoodsRankingItem;
import com.braritro.market.widget.view.CoolEllipsizeTextView;
import com.braritro.market.R;

import bindingadapter.ImageBindingAdapter;
import bindingadapter.ThemeColorBinder;
import bindingadapter.ViewBindingAdapter2;

public class ItemGoodsRankingDataItemBindingImpl extends ItemGoodsRankingDataItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Views in slots 10 to 24 are found by id. Slots 0 to 9 are the views this binding writes to.
    // The size 25 passed to mapBindings must stay one more than the highest slot used.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.card, 10);
    sViewsWithIds.put(R.id.bottom_end_layout, 11);
    sViewsWithIds.put(R.id.media_container, 12);
    sViewsWithIds.put(R.id.badge_image3, 13);
    sViewsWithIds.put(R.id.title_text6, 14);
    sViewsWithIds.put(R.id.frame_container, 15);
    sViewsWithIds.put(R.id.footer_text, 16);
    sViewsWithIds.put(R.id.max_width_layout, 17);
    sViewsWithIds.put(R.id.content_text, 18);
    sViewsWithIds.put(R.id.action_container, 19);
    sViewsWithIds.put(R.id.action_icon, 20);
    sViewsWithIds.put(R.id.footer_container2, 21);
    sViewsWithIds.put(R.id.footer_icon, 22);
    sViewsWithIds.put(R.id.count_text6, 23);
    sViewsWithIds.put(R.id.ranking_index_view, 24);
  }

  /**
   * These views are written by bindings but have no public field: the root frame in slot 0, and
   * the user name text, time text and avatar image in slots 3 to 5.
   */
  @NonNull
  private final FrameLayout mboundView0;
  @NonNull
  private final TextView mboundView3;
  @NonNull
  private final TextView mboundView4;
  @NonNull
  private final ImageView mboundView5;

  public ItemGoodsRankingDataItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks root and collects views into the slot array. The private constructor then
    // casts those slots into fields.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
  }
  private ItemGoodsRankingDataItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast takes the slot that matches the abstract constructor's parameter order; for
    // example, slot 19 becomes actionContainer and slot 24 becomes rankingIndexView. A slot
    // holding the wrong view type fails here with a ClassCastException.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[19]
        , (ImageView) bindings[20]
        , (TextView) bindings[9]
        , (LinearLayout) bindings[8]
        , (CoolapkCardView) bindings[10]
        , (FrameLayout) bindings[12]
        , (RecyclerView) bindings[17]
        , (LinearLayout) bindings[11]
        , (TextView) bindings[7]
        , (ImageView) bindings[1]
        , (ImageView) bindings[13]
        , (TextView) bindings[14]
        , (LinearLayout) bindings[6]
        , (CoolEllipsizeTextView) bindings[18]
        , (CoolEllipsizeTextView) bindings[16]
        , (FrameLayout) bindings[15]
        , (TextView) bindings[2]
        , (ImageView) bindings[22]
        , (TextView) bindings[23]
        , (LinearLayout) bindings[21]
        , (TextView) bindings[24]
        );
    // Each view this binding writes to (slots 0 to 9) has its tag cleared once captured. The views
    // found only by id keep their tags.
    this.replyText.setTag(null);
    this.replyContainer.setTag(null);
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView3 = (TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (TextView) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (ImageView) bindings[5];
    this.mboundView5.setTag(null);
    this.moreReplyText.setTag(null);
    this.thumbImage.setTag(null);
    this.sectionContainer.setTag(null);
    this.dateText.setTag(null);
    // setRootTag ties this binding to the root view. invalidateAll then schedules the first full
    // pass with bit 0x4.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This replaces the flags instead of OR-ing into them, so a pending 0x1 or 0x2 bit is
        // dropped. Nothing is lost, because 0x4 passes both the 0x5 and 0x6 tests in
        // executeBindings.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Returns true while any bit is set, that is, between a setter or invalidateAll and the next
    // executeBindings.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (207 == variableId) {
      setRankingItem((GoodsRankingItem) variable);
    }
    else if (50 == variableId) {
      setClickListener((View.OnClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setRankingItem(@Nullable GoodsRankingItem RankingItem) {
    // The bit is OR-ed in under the lock. If a binding pass has already taken its snapshot, the
    // bit survives in mDirtyFlags and requestRebind schedules another pass.
    this.mRankingItem = RankingItem;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(207);
    super.requestRebind();
  }
  /**
   * Sets only bit 0x2, which appears only in the 0x6 test, so a listener change does not redo the
   * texts or images.
   */
  public void setClickListener(@Nullable View.OnClickListener ClickListener) {
    this.mClickListener = ClickListener;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(50);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because no fields are observed; the local field count passed to super is 0.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Used as the style argument to setClipShape for thumbImage and sectionContainer during a full
    // rebind.
    Integer styleValue = 8;
    long dirtyFlags;
    synchronized(this) {
      // Snapshots and clears the flags under the lock. Bits that a setter sets after this point
      // stay in mDirtyFlags for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    GoodsRankingItem rankingItem = mRankingItem;
    View.OnClickListener clickListener = mClickListener;
    // Non-zero when the item changed (0x1) or a full rebind is due (0x4).
    long itemDirty = dirtyFlags & 0x5L;
    int replyCount = 0;
    String thumbUrl;
    String rankingItemUserName;
    boolean hasReplies;
    int moreReplyVisibility;
    String moreReplyString;
    int replyVisibility;
    String userAvatar;
    String rankingItemDateText;
    int avatarVisibility;
    String rankingItemTimeText;

    if (itemDirty != 0) {
        UserInfo userInfo;
        FeedReply reply;
        // A null item gives zero replies and null strings for every value read from it.
        if (rankingItem != null) {
            rankingItemDateText = rankingItem.getDateText();
            thumbUrl = rankingItem.getThumbUrl();
            userInfo = rankingItem.getUserInfo();
            replyCount = rankingItem.getReplyCount();
            rankingItemTimeText = rankingItem.getTimeText();
            reply = rankingItem.getReply();
            rankingItemUserName = rankingItem.getUserName();
        } else {
            replyCount = 0;
            rankingItemUserName = null;
            rankingItemDateText = null;
            thumbUrl = null;
            userInfo = null;
            rankingItemTimeText = null;
            reply = null;
        }
        // Example: replyCount 3 gives hasReplies true and singleReply false. replyCount 1 gives
        // both true, so the count shows but the more-replies text is hidden.
        hasReplies = replyCount > 0;
        boolean singleReply = replyCount <= 1;
        // The string is this fixed prefix plus the count, and the closing character is appended
        // below; for replyCount 5 the count part reads 5.
        String moreReplyPrefix = "查看更多回复（" + replyCount;
        boolean noReply = reply == null;
        if (itemDirty != 0) {
            if (hasReplies) {
                    // Bit 0x400 records that there are replies. It is read below to decide whether
                    // the count becomes the reply text.
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            dirtyFlags |= singleReply ? 0x40L : 0x20L;
        }
        if ((dirtyFlags & 0x5L) != 0) {
            dirtyFlags |= noReply ? 0x100L : 0x80L;
        }
        // A null user info leaves the avatar URL null, which counts as empty and hides the avatar.
        if (userInfo != null) {
            userAvatar = userInfo.getUserAvatar();
        } else {
            userAvatar = null;
        }
        // 8 is View.GONE
        moreReplyVisibility = singleReply ? 8 : 0;
        moreReplyString = moreReplyPrefix + "）";
        replyVisibility = noReply ? 8 : 0;
        // TextUtils.isEmpty is true for both a null URL and a zero-length URL.
        boolean avatarEmpty = TextUtils.isEmpty(userAvatar);
        if ((dirtyFlags & 0x5L) != 0) {
            dirtyFlags |= avatarEmpty ? 0x10L : 0x8L;
        }
        avatarVisibility = avatarEmpty ? 8 : 0;
    } else {
        // These defaults never reach a view, because every use below sits behind the same 0x5
        // test.
        avatarVisibility = 0;
        hasReplies = false;
        moreReplyVisibility = 0;
        replyVisibility = 0;
        moreReplyString = null;
        rankingItemUserName = null;
        rankingItemDateText = null;
        rankingItemTimeText = null;
        thumbUrl = null;
        userAvatar = null;
    }
    long listenerDirty = dirtyFlags & 0x6L;
    String replyCountText;
    // Example: replyCount 4 sets 0x400, so replyCountText becomes "4". replyCount 0 skips this
    // branch, and the label below is used instead.
    if ((dirtyFlags & 0x400L) != 0) {
        replyCountText = "" + replyCount;
    } else {
        replyCountText = null;
    }
    long itemDirtyAfter = dirtyFlags & 0x5L;
    if (itemDirtyAfter != 0) {
        // With a count of zero or below, the reply text shows the fixed label instead of a number.
        if (!hasReplies) {
            replyCountText = "回复";
        }
    } else {
        replyCountText = null;
    }

    if (itemDirtyAfter != 0) {
        TextViewBindingAdapter.setText(this.replyText, replyCountText);
        TextViewBindingAdapter.setText(this.mboundView3, rankingItemUserName);
        TextViewBindingAdapter.setText(this.mboundView4, rankingItemTimeText);
        // The avatar is hidden when its URL is empty, but loadImage still runs with that URL and
        // the 48dp avatar placeholder.
        this.mboundView5.setVisibility(avatarVisibility);
        ImageBindingAdapter.loadImage(mBindingComponent, this.mboundView5, userAvatar, null, R.drawable.ic_avatar_placeholder_48dp, 0, null, null,
                null, null, null, null, null, null, null, null, null, null, null);
        TextViewBindingAdapter.setText(this.moreReplyText, moreReplyString);
        // Hidden for 0 or 1 replies and shown for 2 or more.
        this.moreReplyText.setVisibility(moreReplyVisibility);
        ImageBindingAdapter.loadImage(mBindingComponent, this.thumbImage, thumbUrl, null, R.drawable.ic_goods_thumb_placeholder, 0, null, null,
                null, null, null, null, null, null, null, null, null, null, null);
        // The reply section is hidden whenever the item has no FeedReply, whatever replyCount
        // says.
        this.sectionContainer.setVisibility(replyVisibility);
        TextViewBindingAdapter.setText(this.dateText, rankingItemDateText);
    }
    if (listenerDirty != 0) {
        // Runs only for bit 0x2 or 0x4, so a new item does not rebind the listener. A null
        // listener is passed through as it is.
        ViewBindingAdapter2.setOnClickListener(this.replyContainer, clickListener, null);
    }
    // These calls depend on no variable, so they run only on a full rebind. The avatar is clipped
    // oval, the thumbnail and reply section are clipped with style 8, and moreReplyText is tinted
    // by the colorAccent name.
    if ((dirtyFlags & 0x4L) != 0) {
        ViewBindingAdapter2.setClipShape(this.mboundView5, "oval", null);
        ThemeColorBinder.setColor(this.moreReplyText, "colorAccent");
        ViewBindingAdapter2.setClipShape(this.thumbImage, null, styleValue);
        ViewBindingAdapter2.setClipShape(this.sectionContainer, null, styleValue);
    }
  }
  // 0x1: rankingItem changed, 0x2: clickListener changed, 0x4: full rebind
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
