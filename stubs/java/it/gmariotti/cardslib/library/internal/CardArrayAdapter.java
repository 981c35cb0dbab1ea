/*
 * Stand-in for cardslib (it.gmariotti.cardslib), which no registry serves: an adapter over a
 * list of cards, each row a CardView. A recycled row is used again only for a card of the same
 * class and inner layout.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import it.gmariotti.cardslib.library.view.CardListView;
import it.gmariotti.cardslib.library.view.CardView;

public class CardArrayAdapter extends ArrayAdapter<Card> {
    protected Context mContext;
    private CardListView mCardListView;
    private int mInnerViewTypeCount = 1;

    public CardArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
        mContext = context;
    }

    public CardListView getCardListView() {
        return mCardListView;
    }

    public void setCardListView(CardListView cardListView) {
        mCardListView = cardListView;
    }

    public void setInnerViewTypeCount(int count) {
        mInnerViewTypeCount = Math.max(1, count);
    }

    @Override
    public int getViewTypeCount() {
        return mInnerViewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        return Math.min(Math.max(getItem(position).getType(), 0), mInnerViewTypeCount - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Card card = getItem(position);
        CardView view = null;
        if (convertView instanceof CardView) {
            Card old = ((CardView) convertView).getCard();
            if (old != null && old.getClass() == card.getClass() && old.getInnerLayout() == card.getInnerLayout()) {
                view = (CardView) convertView;
            }
        }
        if (view == null) view = new CardView(mContext);
        view.setCard(card);
        return view;
    }
}
