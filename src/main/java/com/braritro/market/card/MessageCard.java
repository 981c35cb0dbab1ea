/*
 * Shows one private-message conversation as a card with the other party's avatar and name, a
 * relative time, the message text, and a darker text color when the message is new. The logged-in
 * uid is read once in the constructor. setEntity compares it with the message's uid to decide
 * whether the other party is the sender or the uid owner. The card's id is set to the message
 * ukey; equals compares by that id, and onClick passes the ukey on to open the conversation
 * detail.
 */
package com.braritro.market.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braritro.market.MessageActivity;
import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.braritro.market.entity.MessageEntity;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.DateUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.UserUtils;
import com.braritro.market.widget.RoundedImageView;

import it.gmariotti.cardslib.library.internal.Card;

public class MessageCard extends Card implements Card.OnCardClickListener {

    private MessageEntity mEntity;
    private int mReceiverId;
    private String mReceiverName;
    private int mUid;
    private BitmapUtils mBitmapUtils = AppHelper.getBmpUtils();

    public MessageCard(Context context) {
        super(context, R.layout.list_item_notice);
        setOnClickListener(this);

        // Captured once, so a login change after construction is not reflected in setEntity.
        mUid = AppHelper.getApplication().getLoginUid();
    }

    public MessageEntity getEntity() {
        return mEntity;
    }

    public void setEntity(MessageEntity entity) {
        mEntity = entity;
        // Using the ukey as the card id makes equals treat cards for the same conversation as
        // equal.
        setId(entity.getUkey());

        // If the logged-in user owns the message, the other party is the sender. For example, with
        // login uid 5, a message with uid 5 from uid 9 gives receiver 9.
        if (mUid == mEntity.getUid()) {
            mReceiverId = mEntity.getFromUid();
            mReceiverName = mEntity.getFromUsername();
        } else {
            mReceiverId = mEntity.getUid();
            mReceiverName = mEntity.getUsername();
        }
    }

    public int getReceiverId() {
        return mReceiverId;
    }

    public String getReceiverName() {
        return mReceiverName;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        RoundedImageView avatarView = (RoundedImageView) view.findViewById(R.id.card_item_icon);
        TextView titleView = (TextView) parent.findViewById(R.id.card_item_title);
        TextView dateView = (TextView) parent.findViewById(R.id.card_item_dateline);
        TextView messageView = (TextView) parent.findViewById(R.id.card_item_description);

        if (mEntity == null) {
            return;
        }

        mBitmapUtils.display(avatarView, UserUtils.getAvatarUrl(getReceiverId()),
                avatarView.getRoundedBitmapLoadCallBack());
        titleView.setText(getReceiverName());
        // The stored dateline is turned into a relative time text for display.
        dateView.setText(DateUtils.getTimeDescription(mContext, mEntity.getDateline()));
        messageView.setText(StringUtils.getClickableText(mEntity.getMessages()));
        // Only an isNew value of exactly 1 gives black text; any other value gives light gray.
        messageView.setTextColor(mEntity.getIsNew() == 1 ? Color.BLACK : Color.LTGRAY);
    }

    @Override
    public void onClick(Card card, View view) {

        if (mEntity != null) {
        }

        Intent intent = new Intent(mContext, MessageActivity.class);
        intent.putExtra("listType", "messageDetail");
        // The detail screen gets the conversation key plus the other party's name as its title and
        // their uid. It is started for a result with request code 1.
        intent.putExtra("ukey", mEntity.getUkey());
        intent.putExtra("title", getReceiverName());
        intent.putExtra("uid", getReceiverId());
        ((Activity) mContext).startActivityForResult(intent, 1);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        // Objects that are not MessageCards fall back to Card's own equals.
        if (!(o instanceof MessageCard)) {
            return super.equals(o);
        }

        // Two MessageCards are equal when their ids (ukeys) match, whatever their other fields
        // hold.
        return ((MessageCard) o).getId().equals(mId);
    }

}
