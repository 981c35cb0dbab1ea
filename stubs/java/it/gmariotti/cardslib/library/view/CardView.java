/*
 * Stand-in for cardslib (it.gmariotti.cardslib), which no registry serves: shows one Card, its
 * header (with the overflow popup menu) above its inner layout, on the card's background. A
 * swipeable card is dismissed by a horizontal drag of a third of its width.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

public class CardView extends LinearLayout {
    private Card mCard;
    private float mDownX;
    private float mDownY;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Card getCard() {
        return mCard;
    }

    public void setCard(final Card card) {
        mCard = card;
        removeAllViews();
        if (card == null) return;
        card.setCardView(this);
        CardHeader header = card.getCardHeader();
        if (header != null) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            View inner = header.getInnerView(getContext(), row);
            inner.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            header.setupInnerViewElements(row, inner);
            if (header.isButtonOverflowVisible()) addOverflowButton(row, header);
        }
        // The card's own part sits in a frame of its own below the header; the card binds it there.
        FrameLayout frame = new FrameLayout(getContext());
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View inner = card.getInnerView(getContext(), frame);
        card.setupInnerViewElements(frame, inner);
        // With id 0 this view keeps no card background at all; cardslib's CardView keeps its
        // default card drawable.
        if (card.getBackgroundResourceId() != 0) setBackgroundResource(card.getBackgroundResourceId());
        if (card.getOnClickListener() != null && card.isClickable()) {
            setOnClickListener(v -> card.getOnClickListener().onClick(card, v));
        } else {
            setOnClickListener(null);
            setClickable(false);
        }
        if (card.getOnLongClickListener() != null) {
            setOnLongClickListener(v -> card.getOnLongClickListener().onLongClick(card, v));
        } else {
            setOnLongClickListener(null);
            setLongClickable(false);
        }
    }

    private void addOverflowButton(LinearLayout row, final CardHeader header) {
        final ImageButton button = new ImageButton(getContext());
        button.setImageResource(android.R.drawable.ic_menu_more);
        button.setBackgroundColor(0);
        button.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(getContext(), button);
            if (header.getPopupMenu() > 0) popup.inflate(header.getPopupMenu());
            boolean show = header.getPopupMenuPrepareListener() == null
                    || header.getPopupMenuPrepareListener().onPreparePopupMenu(mCard, popup);
            popup.setOnMenuItemClickListener(item -> {
                if (header.getPopupMenuListener() != null) header.getPopupMenuListener().onMenuItemClick(mCard, item);
                return true;
            });
            if (show) popup.show();
        });
        row.addView(button);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mCard != null && mCard.isSwipeable()) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownX = e.getX();
                mDownY = e.getY();
            } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float dx = Math.abs(e.getX() - mDownX);
                return dx > 24 && dx > 2 * Math.abs(e.getY() - mDownY);
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mCard != null && mCard.isSwipeable()) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = e.getX();
                    mDownY = e.getY();
                    super.onTouchEvent(e);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    setTranslationX(e.getX() - mDownX);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float dx = getTranslationX();
                    setTranslationX(0);
                    // The card jumps straight back without any slide-out animation, and it is
                    // removed only when its direct parent is a CardListView; cardslib animates the
                    // dismissal.
                    if (Math.abs(dx) > getWidth() / 3f) {
                        mCard.onSwipeCard();
                        if (getParent() instanceof CardListView) ((CardListView) getParent()).removeCard(mCard);
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(e);
    }
}
