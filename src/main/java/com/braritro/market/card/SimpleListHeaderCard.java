/*
 * Builds a card that serves as a list header: setupInnerViewElements hides the card body, so only
 * the header added through setDefaultCardHeader or setPopupMenuCardHeader is seen. The constructor
 * gives it an id, the loading title, no shadow, a transparent background and type 1. Header
 * setters forward to the attached header only when it is a SimpleCardHeader, so calls made before
 * a header is added, or with another header class, have no effect. Two such cards are equal when
 * their ids match.
 */
package com.braritro.market.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.braritro.market.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.internal.base.BaseCard;

import java.util.UUID;

public class SimpleListHeaderCard extends Card {

    int mHeaderInnerLayoutResId = 0;

    public SimpleListHeaderCard(Context context, int headerInnerLayoutResId, String cardId) {
        super(context);

        mHeaderInnerLayoutResId = headerInnerLayoutResId;

        // A null or empty cardId is replaced by a random UUID string, so equals always has an id
        // to compare.
        setId(TextUtils.isEmpty(cardId) ? UUID.randomUUID().toString() : cardId);

        setTitle(R.string.msg_loading);

        setShadow(false);
        setBackgroundResourceId(android.R.color.transparent);
        setType(1);
    }

    public SimpleListHeaderCard(Context context) {
        this(context, R.layout.view_simple_list_header);
    }

    public SimpleListHeaderCard(Context context, int headerInnerLayoutResId) {
        this(context, headerInnerLayoutResId, null);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // While no header exists yet, as during construction, only mTitle is set; both header
        // builders copy mTitle into the header they create.
        if (mCardHeader != null) {
            mCardHeader.setTitle(mTitle);
        }
    }

    public void setTitle(int stringResId, Object... formatArgs) {
        // Formats the resource string with the given arguments, e.g. a "%d apps" string with 5
        // gives "5 apps".
        setTitle(mContext.getString(stringResId, formatArgs));
    }

    public void setSecondaryTitle(CharSequence secondaryTitle) {
        if (mCardHeader != null && mCardHeader instanceof SimpleCardHeader) {
            ((SimpleCardHeader) mCardHeader).setSecondaryTitle(secondaryTitle);
        }
    }

    public void setActionButton(CharSequence buttonText, View.OnClickListener clickListener) {
        if (mCardHeader != null && mCardHeader instanceof SimpleCardHeader) {
            ((SimpleCardHeader) mCardHeader).setActionButton(buttonText, clickListener);
        }
    }

    public void setActionButtonText(CharSequence buttonText) {
        if (mCardHeader != null && mCardHeader instanceof SimpleCardHeader) {
            ((SimpleCardHeader) mCardHeader).setActionButtonText(buttonText);
        }
    }

    public void setActionButtonBackground(int backgroundResId) {
        if (mCardHeader != null && mCardHeader instanceof SimpleCardHeader) {
            ((SimpleCardHeader) mCardHeader).setActionButtonBackground(backgroundResId);
        }
    }

    public void setDefaultCardHeader() {
        setDefaultCardHeader(null);
    }

    /**
     * Shows a default {@link CardHeader}.
     * @param header If null will show a {@link SimpleCardHeader}, in othercases the input {@link CardHeader}
     */
    public void setDefaultCardHeader(CardHeader header) {

        // A header passed in is added as it is, without copying mTitle into it.
        if (header == null) {
            header = new SimpleCardHeader(mContext, mHeaderInnerLayoutResId);
            header.setTitle(mTitle);
        }

        addCardHeader(header);
    }

    public void setPopupMenuCardHeader(final String[] items, CardHeader.OnClickCardHeaderPopupMenuListener popupMenuListener) {
        setPopupMenuCardHeader(-1, items, popupMenuListener);
    }

    public void setPopupMenuCardHeader(int resId, final String[] items, CardHeader.OnClickCardHeaderPopupMenuListener popupMenuListener) {
        setPopupMenuCardHeader(resId, popupMenuListener, new CardHeader.OnPrepareCardHeaderPopupMenuListener() {
            @Override
            public boolean onPreparePopupMenu(BaseCard card, PopupMenu popupMenu) {

                boolean prepared = false;

                if (items != null) {
                    // Each item's menu id is its array index, so the click listener can map a
                    // chosen item back to items[i]; null items add nothing and the callback
                    // returns false.
                    int length = items.length;

                    for (int i = 0; i < length; i++) {
                        popupMenu.getMenu().add(Menu.NONE, i, Menu.NONE, items[i]);
                    }
                    prepared = true;
                }

                return prepared;
            }
        });
    }

    public void setPopupMenuCardHeader(int resId, CardHeader.OnClickCardHeaderPopupMenuListener popupMenuListener,
                                       CardHeader.OnPrepareCardHeaderPopupMenuListener prepareListener) {
        CardHeader cardHeader = new SimpleCardHeader(mContext, mHeaderInnerLayoutResId);

        cardHeader.setTitle(mTitle);
        cardHeader.setButtonOverflowVisible(true);

        // A resId of 0 or more is passed to setPopupMenu as the menu resource; the items overload
        // passes -1, which registers only the listeners.
        if (resId > -1) {
            cardHeader.setPopupMenu(resId, popupMenuListener, prepareListener);
        } else {
            cardHeader.setPopupMenuPrepareListener(prepareListener);
            cardHeader.setPopupMenuListener(popupMenuListener);
        }
        // Both listeners are set again after either branch, so the header ends up with the given
        // prepare and click listeners whichever branch ran.
        cardHeader.setPopupMenuPrepareListener(prepareListener);
        cardHeader.setPopupMenuListener(popupMenuListener);

        addCardHeader(cardHeader);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // Hiding the inner container leaves the card showing only its header.
        parent.setVisibility(View.GONE);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SimpleListHeaderCard) {
            SimpleListHeaderCard card = (SimpleListHeaderCard) o;
            // Two cards built with the same cardId are equal regardless of title or header.
            return card.getId().equals(getId());
        }

        return super.equals(o);
    }
}
