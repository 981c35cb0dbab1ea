/*
 * Stand-in for cardslib (it.gmariotti.cardslib), which no registry serves: a card's header, an
 * inner layout with an optional overflow button that opens a popup menu.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.base.BaseCard;

public class CardHeader extends BaseCard {

    public interface OnClickCardHeaderPopupMenuListener {
        void onMenuItemClick(BaseCard card, MenuItem item);
    }

    public interface OnPrepareCardHeaderPopupMenuListener {
        boolean onPreparePopupMenu(BaseCard card, PopupMenu popupMenu);
    }

    protected Card mParentCard;
    private boolean mButtonOverflowVisible;
    private int mPopupMenu = -1;
    private OnClickCardHeaderPopupMenuListener mPopupMenuListener;
    private OnPrepareCardHeaderPopupMenuListener mPopupMenuPrepareListener;

    public CardHeader(Context context) {
        // Passing 0 makes this header a plain text view of its title; cardslib's
        // CardHeader(Context) uses its own default header layout instead.
        this(context, 0);
    }

    public CardHeader(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    /** Shows the title in the inner layout's card_header_inner_simple_title (or in the layout itself when it is a text view). */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        int titleId = mContext.getResources().getIdentifier("card_header_inner_simple_title", "id", mContext.getPackageName());
        View title = view instanceof TextView ? view : view == null ? null : view.findViewById(titleId);
        if (title instanceof TextView && mTitle != null) ((TextView) title).setText(mTitle);
    }

    public Card getParentCard() {
        return mParentCard;
    }

    public void setParentCard(Card parentCard) {
        mParentCard = parentCard;
    }

    public boolean isButtonOverflowVisible() {
        return mButtonOverflowVisible;
    }

    public void setButtonOverflowVisible(boolean visible) {
        mButtonOverflowVisible = visible;
    }

    public int getPopupMenu() {
        return mPopupMenu;
    }

    public void setPopupMenu(int menuRes, OnClickCardHeaderPopupMenuListener listener) {
        mPopupMenu = menuRes;
        mPopupMenuListener = listener;
    }

    public void setPopupMenu(int menuRes, OnClickCardHeaderPopupMenuListener listener, OnPrepareCardHeaderPopupMenuListener prepareListener) {
        setPopupMenu(menuRes, listener);
        mPopupMenuPrepareListener = prepareListener;
    }

    public OnClickCardHeaderPopupMenuListener getPopupMenuListener() {
        return mPopupMenuListener;
    }

    public void setPopupMenuListener(OnClickCardHeaderPopupMenuListener listener) {
        mPopupMenuListener = listener;
    }

    public OnPrepareCardHeaderPopupMenuListener getPopupMenuPrepareListener() {
        return mPopupMenuPrepareListener;
    }

    public void setPopupMenuPrepareListener(OnPrepareCardHeaderPopupMenuListener listener) {
        mPopupMenuPrepareListener = listener;
    }
}
