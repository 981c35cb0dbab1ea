/*
 * Card list adapter for contextual multi-select. The ActionMode callbacks inflate an optional
 * menu, keep the title showing how many items are checked, stop header cards from staying checked,
 * and pass menu clicks with the selected cards to a listener. It also has the same id lookups,
 * visibility check and deferred refresh flag as the single-choice card adapter.
 */
package com.braritro.market.adapter;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.braritro.market.R;
import com.braritro.market.card.SimpleListHeaderCard;
import com.braritro.market.service.DownloadService;
import com.braritro.market.service.PackageService;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayMultiChoiceAdapter;
import it.gmariotti.cardslib.library.view.CardView;

import java.util.List;

public class SimpleCardArrayMultiChoiceAdapter extends CardArrayMultiChoiceAdapter {

    /**
     * Receives the action mode, the clicked item and the currently selected cards; its return
     * value is what onActionItemClicked returns.
     */
    public interface OnActionItemClickListener {
        boolean onActionItemClicked(ActionMode actionMode, MenuItem item, List<Card> cards);
    }

    private boolean mVisibleItemLazyChanged = false;
    private OnActionItemClickListener mOnActionItemClickListener;
    /**
     * -1 means no menu is inflated; any other value, including 0, is passed to the menu inflater.
     */
    private int mActionModeMenuResId = -1;

    public SimpleCardArrayMultiChoiceAdapter(Context context, List<Card> cards, int actionModeMenuResId) {
        super(context, cards);
        mActionModeMenuResId = actionModeMenuResId;
    }

    public SimpleCardArrayMultiChoiceAdapter(Context context, List<Card> cards) {
        // Without a menu id, the action mode shows only the superclass items and the title.
        this(context, cards, -1);
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Inflate a menu resource providing context menu items
        super.onCreateActionMode(actionMode, menu);
        if (mActionModeMenuResId > -1) {
            MenuInflater inflater = actionMode.getMenuInflater();
            inflater.inflate(mActionModeMenuResId, menu);
        }
        // Returns true so the action mode is created even when no menu is inflated.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // The title is formatted from the selected card count; returning false reports that the
        // menu itself was not changed.
        actionMode.setTitle(mContext.getString(R.string.title_selected_text, getSelectedCards().size()));
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Without a listener, every menu click is reported as unhandled.
        return mOnActionItemClickListener != null ? mOnActionItemClickListener.onActionItemClicked(actionMode, menuItem, getSelectedCards()) : false;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked, CardView cardView, Card card) {
        if (checked && card instanceof SimpleListHeaderCard) {
            // Header cards cannot stay checked: the adapter position is shifted by the list's
            // header view count to reach the list row, which is then unchecked.
            mCardListView.setItemChecked(mCardListView.getHeaderViewsCount() + position, false);
        }
        // Uses the list's checked count, read after any header card was unchecked above.
        actionMode.setTitle(mContext.getString(R.string.title_selected_text, mCardListView.getCheckedItemCount()));
    }

    @Override
    public void notifyDataSetChanged() {
        // Clears the deferred refresh flag on every full refresh.
        mVisibleItemLazyChanged = false;
        super.notifyDataSetChanged();
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mOnActionItemClickListener = listener;
    }


    /**
     * Returns the first card whose id equals the given one, or the first card with no id when id
     * is null.
     */
    public Card getItem(String id) {
        final int count = getCount();
        Card card;
        if (id != null) {
            for (int i = 0; i < count; i++) {
                card = getItem(i);
                if (card != null && card.getId() != null && card.getId().equals(id)) {
                    return card;
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                card = getItem(i);
                if (card != null && card.getId() == null) {
                    return card;
                }
            }
        }
        return null;
    }

    /**
     * Index of the same match, or -1 if there is none.
     */
    public int getPosition(String id) {
        final int count = getCount();
        Card card;

        if (id != null) {
            for (int i = 0; i < count; i++) {
                card = getItem(i);
                if (card != null && card.getId() != null && card.getId().equals(id)) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                card = getItem(i);
                if (card != null && card.getId() == null) {
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean isVisibleItem(String id) {
        boolean ret = false;
        if (getCardListView() != null) {
            int position = getPosition(id);
            int headers = getCardListView().getHeaderViewsCount();
            int first = getCardListView().getFirstVisiblePosition();
            int last = getCardListView().getLastVisiblePosition();

            // Adapter positions are offset by the header views before they are compared with the
            // list's visible range.
            if (position >= 0 && position + headers >= first && position + headers <= last) {
                ret = true;
            }
        }
        return ret;
    }

    public boolean hasVisibleItemLazyChanged() {
        return mVisibleItemLazyChanged;
    }

    public void setVisibleItemLazyChanged(boolean changed) {
        mVisibleItemLazyChanged = changed;
    }

    public void notifyDataSetChanged(boolean visibleItemLazyChanged) {
        // Passing false always refreshes; passing true refreshes only if
        // setVisibleItemLazyChanged(true) was called since the last refresh.
        if (!visibleItemLazyChanged || hasVisibleItemLazyChanged()) {
            notifyDataSetChanged();
        }
    }

    public DownloadService.DownloadComponent getItemAsDownloadComponent(String id) {
        Card card = getItem(id);
        // Null unless the matching card also implements DownloadService.DownloadComponent.
        return (card != null && card instanceof DownloadService.DownloadComponent) ? (DownloadService.DownloadComponent) card : null;
    }

    public PackageService.PackageComponent getItemAsPackageComponent(String id) {
        Card card = getItem(id);
        return (card != null && card instanceof PackageService.PackageComponent) ? (PackageService.PackageComponent) card : null;
    }

}
