/*
 * Wraps a base adapter and adds one row per section. Each row position is checked against the
 * sections' stored sectioned positions. A section row is built and bound by the subclass's
 * abstract methods. Any other row goes to the base adapter at its position shifted back.
 * setSections sorts the sections and computes their positions. The observer registered in the
 * constructor forwards the base adapter's changes at shifted positions.
 */
package com.braritro.market.widget;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the items of another adapter with section rows (headers) put in among them: a section
 * stands before the item at its first position. Positions of the wrapped adapter and of this one
 * convert with positionToSectionedPosition and sectionedPositionToPosition.
 */
public abstract class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A section row before the item at firstPosition, of a view type, with its data. */
    public static class Section {
        private final int firstPosition;
        private final int type;
        private final Object object;
        /**
         * Row index of this section in the combined list, set by setSections as firstPosition plus
         * the number of sections before it.
         */
        int sectionedPosition;

        public Section(int firstPosition, int type, Object object) {
            this.firstPosition = firstPosition;
            this.type = type;
            this.object = object;
        }

        public int getFirstPosition() {
            return firstPosition;
        }

        public int getType() {
            return type;
        }

        public int getItemType() {
            return type;
        }

        public Object getObject() {
            return object;
        }
    }

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mBaseAdapter;
    private final List<Section> mSections = new ArrayList<>();

    @SuppressWarnings("rawtypes")
    public SectionedAdapter(RecyclerView.Adapter baseAdapter) {
        mBaseAdapter = baseAdapter;
        // Keeps this adapter's notifications in step with the base adapter. Range starts are
        // shifted by positionToSectionedPosition and item counts pass through unchanged.
        mBaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionToSectionedPosition(positionStart), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionToSectionedPosition(positionStart), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionToSectionedPosition(positionStart), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is reported as a full data change rather than as translated positions.
                notifyDataSetChanged();
            }
        });
    }

    public abstract RecyclerView.ViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindSectionViewHolder(RecyclerView.ViewHolder holder, int sectionedPosition);

    /** Sets the sections, in the order of their first positions. */
    public void setSections(List<Section> sections) {
        mSections.clear();
        mSections.addAll(sections);
        // Sorting must come first, because each sectioned position counts the sections ahead of
        // it.
        mSections.sort((a, b) -> Integer.compare(a.firstPosition, b.firstPosition));
        // Sections with first positions 0 and 3 get rows 0 and 4, so base item 3 shows at row 5.
        for (int i = 0; i < mSections.size(); i++) mSections.get(i).sectionedPosition = mSections.get(i).firstPosition + i;
        notifyDataSetChanged();
    }

    public List<Section> getSections() {
        return mSections;
    }

    public boolean hasSections() {
        return !mSections.isEmpty();
    }

    public int positionToSectionedPosition(int position) {
        int offset = 0;
        for (Section section : mSections) {
            // Counts the sections whose first position is at or before this one. With sections at
            // 0 and 3, position 3 gets offset 2 and maps to row 5.
            if (section.firstPosition > position) break;
            offset++;
        }
        return position + offset;
    }

    /** The wrapped adapter's position of a row, RecyclerView.NO_POSITION for a section row. */
    public int sectionedPositionToPosition(int sectionedPosition) {
        // Section rows have no base position, so they are answered before the shift.
        if (isSectionHeaderPosition(sectionedPosition)) return RecyclerView.NO_POSITION;
        int offset = 0;
        for (Section section : mSections) {
            // Subtracts one for each section row at or before this row. With section rows 0 and 4,
            // row 5 maps to 5 − 2 = 3 and row 2 to 1.
            if (section.sectionedPosition > sectionedPosition) break;
            offset--;
        }
        return sectionedPosition + offset;
    }

    public boolean isSectionHeaderPosition(int position) {
        return getSection(position) != null;
    }

    /**
     * A linear scan by row. It returns null for base item rows.
     */
    public Section getSection(int sectionedPosition) {
        for (Section section : mSections) {
            if (section.sectionedPosition == sectionedPosition) return section;
        }
        return null;
    }

    private boolean isSectionType(int viewType) {
        for (Section section : mSections) {
            // A type counts as a section type if any section uses it.
            if (section.type == viewType) return true;
        }
        return false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder is chosen by view type alone, so a base item type equal to a section type
        // would get a section holder.
        return isSectionType(viewType) ? onCreateSectionViewHolder(parent, viewType)
                : mBaseAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isSectionHeaderPosition(position)) {
            // The subclass receives the row index and can look up the section's data with
            // getSection.
            onBindSectionViewHolder(holder, position);
        } else {
            mBaseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        Section section = getSection(position);
        // Section rows report their section's type. Other rows report the base adapter's type for
        // the shifted position.
        return section != null ? section.type : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemCount() {
        // Each section adds exactly one row, even when several share a first position.
        return mBaseAdapter.getItemCount() + mSections.size();
    }
}
