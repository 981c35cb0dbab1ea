/*
 * Renders one reply in a list: an avatar, a clickable user line, a timestamp and message text
 * whose links and emoticons are made clickable. setEntity must be called before the library binds
 * the view, because setupInnerViewElements reads the entity without a null check. A tap on the
 * card or on the message tags the reply_item view with a BaseEntity holding the reply and passes
 * it to the listener from setElementClickListener; a tap on the avatar opens the author's details.
 * Long presses on the card are routed to the message view, which opens a content dialog with copy
 * options.
 */
package com.braritro.market.card;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.braritro.market.entity.BaseEntity;
import com.braritro.market.entity.ReplyEntity;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.util.UserUtils;
import com.braritro.market.widget.ClickableURLSpan;
import com.braritro.market.widget.CopyDialogClickListener;
import com.braritro.market.widget.RoundedImageView;

import it.gmariotti.cardslib.library.internal.Card;

public class ReplyCard extends Card implements ClickableURLSpan.OnURLClickListener, View.OnClickListener,
        Card.OnCardClickListener, View.OnLongClickListener, Card.OnLongCardClickListener {

    private BitmapUtils mBitmapUtils;

    private ReplyEntity mEntity;

    private View.OnClickListener mElementClickListener;

    private CopyDialogClickListener mOptionListener;

    private int mDividerHeight;

    /**
     * Registers itself for card clicks and long clicks and asks for a divider height of 1, which
     * setDividerHeight passes through UiUtils.getPixels.
     */
    public ReplyCard(Context context) {
        super(context, R.layout.list_item_reply);
        this.mBitmapUtils = AppHelper.getBmpUtils();

        setShadow(false);
        setOnClickListener(this);
        setOnLongClickListener(this);
        setDividerHeight(1);
        setType(1);

        mOptionListener = new CopyDialogClickListener(mContext);
    }

    public ReplyEntity getEntity() {
        return mEntity;
    }

    public void setEntity(ReplyEntity entity) {
        mEntity = entity;
    }

    public void setElementClickListener(View.OnClickListener listener) {
        mElementClickListener = listener;
    }

    public void setDividerHeight(int height) {
        // Zero or negative heights give 0; positive values go through UiUtils.getPixels. The value
        // takes effect at the next setupInnerViewElements.
        mDividerHeight = height > 0 ? UiUtils.getPixels(height) : 0;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View convertView) {
        RoundedImageView replyUserAvatar = (RoundedImageView) convertView
                .findViewById(R.id.reply_user_avatar);
        TextView replyUsername = (TextView) convertView.findViewById(R.id.reply_user_name);
        TextView replyUserTimestamp = (TextView) convertView
                .findViewById(R.id.reply_user_timestamp);
        TextView replyDetails = (TextView) convertView.findViewById(R.id.reply_details);
        convertView.findViewById(R.id.reply_item_divider).getLayoutParams().height = mDividerHeight;

        replyUserAvatar.setOnClickListener(this);
        replyDetails.setOnClickListener(this);
        replyDetails.setOnLongClickListener(this);

        mBitmapUtils.display(replyUserAvatar, mEntity.getUserAvatar(),
                replyUserAvatar.getRoundedBitmapLoadCallBack());

        String span;
        // The quote format naming both users is used only for a reply to another reply (replyId
        // non-zero) by a different user; otherwise only the author is shown.
        if (mEntity.getReplyId() != 0 && mEntity.getUid() != mEntity.getReplyUid()) {
            span = mContext.getString(R.string.feed_reply_user_quote_format, mEntity.getUserSpan(),
                    mEntity.getReplyUserSpan());
        } else {
            span = mEntity.getUserSpan();
        }

        // 设置回复用户
        replyUsername.setText(StringUtils.getClickableText(span, this));
        replyUsername.setMovementMethod(LinkMovementMethod.getInstance());

        replyUserTimestamp.setText(mEntity.getTimeDescription());

        // 设置回复内容
        replyDetails.setText(StringUtils.getEmoClickableText(mEntity.getMessage(), this));
        replyDetails.setMovementMethod(LinkMovementMethod.getInstance());

        // The card view's padding is cleared only while mCardView is set.
        if (mCardView != null)
            mCardView.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onURLClick(View widget, ClickableURLSpan clickableURLSpan) {
        // Internal URIs are dispatched by host, and only userDetails is handled, opening the user
        // given by the id query parameter; other internal hosts do nothing. External links go to
        // the span's default action for the URL's action type.
        String url = clickableURLSpan.getURL();
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);

            if (StringUtils.isInternalUri(uri)) {
                String host = uri.getHost();
                switch (host) {
                    case "userDetails":
                        UserUtils.showUserDetails(mContext, uri.getQueryParameter("id"));

                        break;
                }
            } else {
                clickableURLSpan.onDefaultAction(widget,
                        clickableURLSpan.getActionType(url));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply_user_avatar:
                UserUtils.showUserDetails(mContext, mEntity.getUid());
                break;

            case R.id.reply_details:
                // A tap on the message text is handled as a card click, so both paths deliver the
                // same tagged view.
                onClick(this, getCardView());
                break;
        }
    }

    @Override
    public void onClick(Card card, View view) {
        View v = view.findViewById(R.id.reply_item);
        // The receiver reads the reply from the tag of the reply_item view, wrapped in a
        // BaseEntity under "reply".
        BaseEntity entity = new BaseEntity();
        entity.put("reply", mEntity);

        v.setTag(entity);
        if (mElementClickListener != null) {
            mElementClickListener.onClick(v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the message view opens the dialog; it is made non-clickable first, and the dialog
        // gets the message text together with the TextView's URL spans.
        if (v.getId() != R.id.reply_details)
            return false;

        v.setClickable(false);

        String message = mEntity.getMessage();
        TextView tv = (TextView) v;
        UiUtils.openContentDialog(mContext, message, tv.getUrls(), mOptionListener);

        return true;
    }

    @Override
    public boolean onLongClick(Card card, View view) {
        // A card-level long press is forwarded to the message view; for a FeedCard that view has
        // the id feed_detail_message.
        if (card instanceof FeedCard) {
            return view.findViewById(R.id.feed_detail_message).performLongClick();
        } else {
            return view.findViewById(R.id.reply_details).performLongClick();
        }
    }

}
