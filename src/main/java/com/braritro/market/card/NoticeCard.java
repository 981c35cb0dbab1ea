/*
 * Renders a notice card in one of two modes. With a NoticeEntity bound and the list-item layout,
 * it shows the sender's avatar, name, relative time and clickable note text. Otherwise it shows a
 * fixed icon with the title and description given through setText. Clicking a list-item card
 * follows the first link in the shown note, marks the notice read and repaints it gray. The entity
 * must be set before views are bound, and views must be bound before a click can find a link.
 */
package com.braritro.market.card;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.braritro.market.entity.NoticeEntity;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.DateUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.UserUtils;
import com.braritro.market.widget.ClickableURLSpan;
import com.braritro.market.widget.RoundedImageView;

import it.gmariotti.cardslib.library.internal.Card;

public class NoticeCard extends Card implements Card.OnCardClickListener {

    private int mIconResId;
    private BitmapUtils mBitmapUtils;

    // for card item view
    private ImageView mItemIconView;
    private TextView mItemTitleView;
    private TextView mItemDatelineView;
    private TextView mItemDescriptionView;

    private CharSequence mDescription;
    private NoticeEntity mEntity;
    private Card mRelatedCard;

    public NoticeCard(Context context) {
        this(context, R.layout.view_notice_card);
    }

    public NoticeCard(Context context, int innerLayout) {
        super(context, innerLayout);

        mIconResId = R.drawable.ic_autorenew_green_48dp;
        mBitmapUtils = AppHelper.getBmpUtils();

        // Only the list-item layout reacts to clicks, since onClick reads links from the bound
        // description view; the default layout stays static.
        if (innerLayout == R.layout.list_item_notice) {
            setOnClickListener(this);
        }
    }

    public void setIcon(int iconResId) {
        mIconResId = iconResId;
    }

    public void setText(String title, CharSequence description) {
        mTitle = title;
        mDescription = description;
    }

    public NoticeEntity getEntity() {
        return mEntity;
    }

    public void setEntity(NoticeEntity entity) {
        // The numeric entity id becomes the card id as a string, for example 42 becomes "42",
        // which equals later compares.
        String id = entity.getId() + "";
        setId(id);
        mEntity = entity;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        mItemIconView = (ImageView) view.findViewById(R.id.card_item_icon);
        mItemTitleView = (TextView) parent.findViewById(R.id.card_item_title);
        mItemDatelineView = (TextView) parent.findViewById(R.id.card_item_dateline);
        mItemDescriptionView = (TextView) parent.findViewById(R.id.card_item_description);

        // Entity mode needs both the list-item layout and a bound entity; with either missing, the
        // static icon, title and description are used instead.
        boolean hasNoticeEntity = mInnerLayout == R.layout.list_item_notice && mEntity != null;
        if (hasNoticeEntity) {
            // The icon view must be a RoundedImageView in this layout, because its rounded-bitmap
            // callback is passed to the avatar loader.
            mBitmapUtils.display(mItemIconView, UserUtils.getAvatarUrl(mEntity.getFromUid()),
                    ((RoundedImageView) mItemIconView).getRoundedBitmapLoadCallBack());
            mItemTitleView.setText(mEntity.getFromUsername());
            mItemDatelineView.setText(DateUtils.getTimeDescription(mContext, mEntity.getDateline()));

            // Unread notices (isNew 1) get black text with a transparent link color; read ones
            // render link and text light gray, the same look onClick applies.
            int descriptionLinkColor = mEntity.getIsNew() == 1 ? Color.TRANSPARENT : Color.LTGRAY;
            mItemDescriptionView.setText(StringUtils.getClickableText(mEntity.getNote(), descriptionLinkColor));
            int descriptionTextColor = mEntity.getIsNew() == 1 ? Color.BLACK : Color.LTGRAY;
            mItemDescriptionView.setTextColor(descriptionTextColor);

        } else {
            mItemIconView.setImageResource(mIconResId);
            mItemTitleView.setText(mTitle);
            mItemDescriptionView.setText(mDescription);
        }
    }

    public Card getRelatedCard() {
        return mRelatedCard;
    }

    public void setRelatedCard(Card relatedCard) {
        mRelatedCard = relatedCard;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        // Two NoticeCards are equal when their string ids match, which for entity-backed cards
        // means the same notice id; any other object falls back to the Card comparison.
        return o instanceof NoticeCard ?
                ((NoticeCard) o).getId().equals(mId) :
                super.equals(o);
    }

    @Override
    public void onClick(Card card, View view) {
        // get link
        String link = null;
        // Only the first URL span in the displayed note is followed; without one, or with an empty
        // URL, the click does nothing and the notice stays unread.
        URLSpan[] urlSpans = mItemDescriptionView.getUrls();
        if (urlSpans.length > 0) {
            link = urlSpans[0].getURL();
        }

        // check link
        if (TextUtils.isEmpty(link)) {
            return;
        }

        // update text
        if (mEntity != null) {
            mEntity.putInt("isnew", 0);
            if (mItemDescriptionView != null) {
                mItemDescriptionView.setText(StringUtils.getClickableText(mEntity.getNote(), Color.LTGRAY));
                mItemDescriptionView.setTextColor(Color.LTGRAY);
            }
        }

        // compatible with fans url
        if (link.equals("/contacts/fans")) {
            link = "/u/" + (mEntity == null ? 0 : mEntity.getFromUid());
        }

        int entityId = mEntity == null ? 0 : mEntity.getId();
        ClickableURLSpan clickableURLSpan = new ClickableURLSpan(link);
        clickableURLSpan.onDefaultAction(view, clickableURLSpan.getActionType(link), entityId);
    }
}
