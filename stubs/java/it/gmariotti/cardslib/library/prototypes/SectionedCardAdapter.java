/*
 * Stand-in for cardslib (it.gmariotti.cardslib), which no registry serves: a list adapter that
 * shows the cards of a CardArrayAdapter with section headers between them. Each section is drawn
 * from sectionLayoutId by getSectionView, before the card at its first position.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Arrays;

import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

public abstract class SectionedCardAdapter extends BaseAdapter {
    private static final int TYPE_SECTION = 0;

    protected Context mContext;
    private final int mSectionLayoutId;
    private final CardArrayAdapter mCardArrayAdapter;
    private final SparseArray<CardSection> mCardSections = new SparseArray<>();

    public SectionedCardAdapter(Context context, int sectionLayoutId, CardArrayAdapter cardArrayAdapter) {
        mContext = context;
        mSectionLayoutId = sectionLayoutId;
        mCardArrayAdapter = cardArrayAdapter;
        cardArrayAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** The sections, keyed by their position in this adapter. */
    public SparseArray<CardSection> getCardSections() {
        return mCardSections;
    }

    public void setCardSections(CardSection[] sections) {
        mCardSections.clear();
        CardSection[] sorted = sections.clone();
        Arrays.sort(sorted, (a, b) -> Integer.compare(a.firstPosition, b.firstPosition));
        for (int i = 0; i < sorted.length; i++) {
            sorted[i].sectionedPosition = sorted[i].firstPosition + i;
            mCardSections.append(sorted[i].sectionedPosition, sorted[i]);
        }
        notifyDataSetChanged();
    }

    public boolean isSectionHeaderPosition(int position) {
        return mCardSections.get(position) != null;
    }

    /** The card's position in the CardArrayAdapter for a position of this adapter. */
    public int sectionedPositionToPosition(int sectionedPosition) {
        int offset = 0;
        for (int i = 0; i < mCardSections.size() && mCardSections.keyAt(i) <= sectionedPosition; i++) offset--;
        return sectionedPosition + offset;
    }

    protected abstract View getSectionView(int position, View view, ViewGroup parent);

    @Override
    public int getCount() {
        return mCardArrayAdapter.getCount() + mCardSections.size();
    }

    @Override
    public Object getItem(int position) {
        return isSectionHeaderPosition(position) ? mCardSections.get(position)
                : mCardArrayAdapter.getItem(sectionedPositionToPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return isSectionHeaderPosition(position) ? Integer.MAX_VALUE - mCardSections.indexOfKey(position)
                : mCardArrayAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return mCardArrayAdapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position) ? TYPE_SECTION
                : mCardArrayAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeaderPosition(position) && mCardArrayAdapter.isEnabled(sectionedPositionToPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeaderPosition(position)) {
            View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(mSectionLayoutId, parent, false);
            return getSectionView(position, view, parent);
        }
        return mCardArrayAdapter.getView(sectionedPositionToPosition(position), convertView, parent);
    }
}
