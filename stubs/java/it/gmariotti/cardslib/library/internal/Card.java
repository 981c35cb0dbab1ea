/*
 * Stand-in for cardslib (it.gmariotti.cardslib), which no registry serves: a card, an inner
 * layout bound by setupInnerViewElements, an optional header, click, long-click and swipe
 * listeners. CardView shows it.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.base.BaseCard;
import it.gmariotti.cardslib.library.view.CardView;

public class Card extends BaseCard {

    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    public interface OnLongCardClickListener {
        boolean onLongClick(Card card, View view);
    }

    public interface OnSwipeListener {
        void onSwipe(Card card);
    }

    protected CardHeader mCardHeader;
    protected CardView mCardView;
    private OnCardClickListener mOnClickListener;
    private OnLongCardClickListener mOnLongClickListener;
    private OnSwipeListener mOnSwipeListener;
    private boolean mSwipeable;
    private boolean mShadow = true;
    private int mBackgroundResourceId;
    private int mType;
    private boolean mClickable = true;

    public Card(Context context) {
        this(context, 0);
    }

    public Card(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public void addCardHeader(CardHeader cardHeader) {
        mCardHeader = cardHeader;
        if (cardHeader != null) cardHeader.setParentCard(this);
    }

    public CardHeader getCardHeader() {
        return mCardHeader;
    }

    public CardView getCardView() {
        return mCardView;
    }

    public void setCardView(CardView cardView) {
        mCardView = cardView;
    }

    public OnCardClickListener getOnClickListener() {
        return mOnClickListener;
    }

    /**
     * Only the listener is stored and mClickable keeps its value, whereas cardslib makes the card
     * clickable exactly when the listener is non-null.
     */
    public void setOnClickListener(OnCardClickListener listener) {
        mOnClickListener = listener;
    }

    public OnLongCardClickListener getOnLongClickListener() {
        return mOnLongClickListener;
    }

    public void setOnLongClickListener(OnLongCardClickListener listener) {
        mOnLongClickListener = listener;
    }

    public OnSwipeListener getOnSwipeListener() {
        return mOnSwipeListener;
    }

    /**
     * Swipeability stays as setSwipeable left it, whereas cardslib turns it on with a non-null
     * listener and off with null.
     */
    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    public boolean isSwipeable() {
        return mSwipeable;
    }

    public void setSwipeable(boolean swipeable) {
        mSwipeable = swipeable;
    }

    public boolean isShadow() {
        return mShadow;
    }

    public void setShadow(boolean shadow) {
        mShadow = shadow;
    }

    public int getBackgroundResourceId() {
        return mBackgroundResourceId;
    }

    public void setBackgroundResourceId(int resId) {
        mBackgroundResourceId = resId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /** Called by CardView when the card was swiped away. */
    public void onSwipeCard() {
        if (mOnSwipeListener != null) mOnSwipeListener.onSwipe(this);
    }

    public boolean isClickable() {
        return mClickable;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }
}
