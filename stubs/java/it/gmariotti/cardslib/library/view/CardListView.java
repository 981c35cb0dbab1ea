/*
 * Stand-in for cardslib (it.gmariotti.cardslib), which no registry serves: a ListView of cards
 * that tells its CardArrayAdapter which list shows it.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

public class CardListView extends ListView {

    public CardListView(Context context) {
        super(context);
    }

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof CardArrayAdapter) ((CardArrayAdapter) adapter).setCardListView(this);
        super.setAdapter(adapter);
    }

    /** Drops a swiped card from the adapter. */
    void removeCard(Card card) {
        ListAdapter adapter = getAdapter();
        while (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof CardArrayAdapter) ((CardArrayAdapter) adapter).remove(card);
    }
}
