/*
 * Stand-in for cardslib (it.gmariotti.cardslib), which no registry serves: a card adapter whose
 * list lets the user check several cards (a long press starts the action mode) and act on the
 * checked ones.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import it.gmariotti.cardslib.library.view.CardListView;
import it.gmariotti.cardslib.library.view.CardView;

public abstract class CardArrayMultiChoiceAdapter extends CardArrayAdapter implements AbsListView.MultiChoiceModeListener {
    protected CardListView mCardListView;

    public CardArrayMultiChoiceAdapter(Context context, List<Card> cards) {
        super(context, cards);
    }

    @Override
    public void setCardListView(CardListView cardListView) {
        super.setCardListView(cardListView);
        mCardListView = cardListView;
        cardListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        cardListView.setMultiChoiceModeListener(this);
    }

    /** Starts choosing cards (checking the first one touched is up to the list). */
    public boolean startActionMode(android.app.Activity activity) {
        if (mCardListView == null) return false;
        mCardListView.setItemChecked(mCardListView.getHeaderViewsCount(), true);
        return true;
    }

    /** The cards checked now. */
    public ArrayList<Card> getSelectedCards() {
        ArrayList<Card> cards = new ArrayList<>();
        SparseBooleanArray checked = mCardListView == null ? null : mCardListView.getCheckedItemPositions();
        if (checked == null) return cards;
        int headers = mCardListView.getHeaderViewsCount();
        for (int i = 0; i < checked.size(); i++) {
            int position = checked.keyAt(i) - headers;
            if (checked.valueAt(i) && position >= 0 && position < getCount()) cards.add(getItem(position));
        }
        return cards;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        int index = position - mCardListView.getHeaderViewsCount();
        if (index < 0 || index >= getCount()) return;
        Card card = getItem(index);
        onItemCheckedStateChanged(mode, index, id, checked, card.getCardView(), card);
    }

    public abstract void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked, CardView cardView, Card card);

    @Override
    public abstract boolean onActionItemClicked(ActionMode mode, MenuItem item);
}
