/*
 * Shows recent search keywords as a swipeable list card and keeps them in AppPrefs under
 * "search_history" as one tab-joined string. initChildren loads the stored string into mHistorySet
 * and builds one row per non-empty keyword, newest at the top. updateHistorySet records a new
 * search. Swiping a row removes one keyword, and swiping the whole card clears them all; each
 * change rewrites or removes the preference. The click listener is copied into rows when
 * initChildren builds them, so it must be set first.
 */
package com.braritro.market.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.braritro.market.R;
import com.braritro.market.app.AppPrefs;
import com.braritro.market.util.UiUtils;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HistoryCard extends CardWithList implements CardWithList.OnItemSwipeListener,
        Card.OnSwipeListener {
    /**
     * Kept oldest first, so the last element is the most recent search.
     */
    private List<String> mHistorySet = new ArrayList<String>();
    private OnItemClickListener mItemClickListener;
    private View.OnLongClickListener mLongClickListener;

    private int mTextColor;

    public HistoryCard(Context context) {
        super(context);
        mTextColor = context.getResources().getColor(R.color.gray_light);
    }

    @Override
    protected CardHeader initCardHeader() {
        CardHeader header = new CardHeader(mContext);
        header.setTitle(mContext.getString(R.string.title_history_card));
        return header;
    }

    @Override
    protected void initCard() {
    }

    @Override
    protected List<ListObject> initChildren() {
        String history = AppPrefs.getString("search_history", null);
        if (!TextUtils.isEmpty(history)) {
            // The stored string is split on the same tab separator that every write uses to join
            // it.
            mHistorySet.addAll(Arrays.asList(history.split("\t")));
        }

        List<ListObject> historyList = new ArrayList<ListObject>();
        if (mHistorySet != null) {
            for (String historyText : mHistorySet) {
                // Empty pieces, such as those between two adjacent tabs, produce no row.
                if (TextUtils.isEmpty(historyText)) {
                    continue;
                }
                HistoryObject historyObject = new HistoryObject(this, historyText);
                historyObject.setSwipeable(true);
                historyObject.setOnItemSwipeListener(this);
                // The listener is captured now, so setting it later does not reach rows that are
                // already built.
                historyObject.setOnItemClickListener(mItemClickListener);
                historyList.add(historyObject);
            }
        }

        // The set is stored oldest first, so reversing the rows puts the newest keyword on top.
        Collections.reverse(historyList);
        boolean haveHistory = (mHistorySet != null) && mHistorySet.size() > 0;
        // The whole-card swipe that clears everything is enabled only when some history exists.
        setSwipeable(haveHistory);
        setOnSwipeListener(haveHistory ? this : null);

        return historyList;
    }

    @Override
    public void onItemSwipe(ListObject object, boolean dismissRight) {
        String historyText = ((HistoryObject) object).text;
        // Removes the first entry with equal text, then rewrites the stored string from what
        // remains.
        mHistorySet.remove(historyText);
        AppPrefs.putString("search_history", TextUtils.join("\t", mHistorySet));
        String message = mContext.getString(R.string.msg_search_keyword_removed, historyText);
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);
        // When the list has no rows, a minimum height keeps the empty view from collapsing.
        if (useEmptyView && (mLinearListAdapter != null)
                && mLinearListAdapter.getCount() < 1) {
            view.setMinimumHeight(UiUtils.getPixels(100));
        }
    }

    public void updateHistorySet(String editTextStr) {
        if (!TextUtils.isEmpty(editTextStr)) {
            // Removing then appending moves a repeated keyword to the newest position without
            // duplicating it. For example, [a,b,c] plus "a" gives [b,c,a].
            mHistorySet.remove(editTextStr);
            mHistorySet.add(editTextStr);
            // The list is capped at 10 entries by dropping the oldest, so an 11th search evicts
            // index 0. Only the list and the preference change here; the displayed rows are not
            // rebuilt.
            if (mHistorySet.size() > 10) {
                mHistorySet.remove(0);
            }
            AppPrefs.putString("search_history", TextUtils.join("\t", mHistorySet));
        }
    }

    @Override
    public View setupChildView(int childPosition, ListObject object, View convertView,
            ViewGroup parent) {
        HistoryObject target = (HistoryObject) object;
        // The child layout's root must be a TextView for this cast to work.
        TextView tv = (TextView) convertView;
        tv.setText(target.text);
        tv.setTextColor(mTextColor);
        tv.setOnLongClickListener(mLongClickListener);
        return convertView;
    }

    @Override
    public int getChildLayoutId() {
        return R.layout.list_item_simple_text;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        mLongClickListener = longClickListener;
    }

    private class HistoryObject extends DefaultListObject {
        public String text;

        public HistoryObject(Card parentCard, String text) {
            super(parentCard);
            this.text = text;
        }
    }

    @Override
    public void onSwipe(Card card) {
        // Clearing everything removes the preference key rather than storing an empty string.
        mHistorySet.clear();
        AppPrefs.remove("search_history");
        Toast.makeText(mContext, R.string.msg_search_history_clear_all, Toast.LENGTH_SHORT)
                .show();
    }
}
