/*
 * Extends the card list adapter with lookups by card id, a check of whether a card is on screen,
 * and a deferred refresh flag. Callers set the flag with setVisibleItemLazyChanged and call
 * notifyDataSetChanged(true), which refreshes only when the flag is set; any full refresh clears
 * it.
 */
package com.braritro.market.adapter;

import android.content.Context;

import com.braritro.market.service.DownloadService;
import com.braritro.market.service.PackageService;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.util.List;

public class SimpleCardArrayAdapter extends CardArrayAdapter {


    /**
     * Set by callers, cleared on every full refresh.
     */
    private boolean mVisibleItemLazyChanged = false;

    public SimpleCardArrayAdapter(Context context, List<Card> cards) {
        super(context, cards);
    }

    @Override
    public void notifyDataSetChanged() {
        mVisibleItemLazyChanged = false;
        super.notifyDataSetChanged();
    }


    /**
     * Linear search returning the first card whose id equals the given one; a null id matches the
     * first card that has no id.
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
     * Same matching as getItem(String), but returns the index, or -1 when nothing matches, which
     * isVisibleItem treats as not visible.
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

    /**
     * Returns false when no card list view is attached. Otherwise compares the adapter position,
     * moved past the list's header views, with the list's visible range.
     */
    public boolean isVisibleItem(String id) {
        boolean ret = false;
        if (getCardListView() != null) {
            int position = getPosition(id);
            int headers = getCardListView().getHeaderViewsCount();
            int first = getCardListView().getFirstVisiblePosition();
            int last = getCardListView().getLastVisiblePosition();

            // Example: with one header, first 3 and last 8, position 2 maps to list row 3 and is
            // visible, while position 8 maps to row 9 and is not.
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
        // Passing false always refreshes; passing true refreshes only when the flag is set, and
        // otherwise the call does nothing.
        if (!visibleItemLazyChanged || hasVisibleItemLazyChanged()) {
            notifyDataSetChanged();
        }
    }

    public DownloadService.DownloadComponent getItemAsDownloadComponent(String id) {
        Card card = getItem(id);
        // Returns the card only if it also implements DownloadService.DownloadComponent, and null
        // otherwise, including when no card matches.
        return (card != null && card instanceof DownloadService.DownloadComponent) ? (DownloadService.DownloadComponent) card : null;
    }

    public PackageService.PackageComponent getItemAsPackageComponent(String id) {
        Card card = getItem(id);
        return (card != null && card instanceof PackageService.PackageComponent) ? (PackageService.PackageComponent) card : null;
    }

}
