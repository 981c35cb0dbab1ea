/*
 * Fills a wrapping flow layout with one text view per keyword. A tap on a tag passes its keyword
 * to SearchActivity.inputKeyword only when the view's context is that activity; otherwise it does
 * nothing.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braritro.market.view.search.SearchActivity;

import java.util.List;

/**
 * Keywords as tags that wrap over lines; a tap on one searches it on the search screen that
 * holds the tags.
 */
public class TagsView extends FlowLayout {

    public TagsView(Context context) {
        super(context);
    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeywords(List<String> keywords) {
        // Each call replaces all tags, so an empty list leaves the view empty.
        removeAllViews();
        // 8 dp in pixels: tags get that at the sides and half of it above and below, such as 24
        // and 12 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (final String keyword : keywords) {
            TextView tag = new TextView(getContext());
            tag.setText(keyword);
            tag.setPadding(padding, padding / 2, padding, padding / 2);
            tag.setOnClickListener(v -> {
                if (getContext() instanceof SearchActivity) ((SearchActivity) getContext()).inputKeyword(keyword);
            });
            addView(tag, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
