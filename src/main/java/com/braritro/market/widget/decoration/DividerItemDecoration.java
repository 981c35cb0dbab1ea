package com.braritro.market.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider drawable under the items of a list by their view type (the lists use layout ids
 * as view types): a divider set for the item's type, else the default one; the last item gets the
 * last divider when one is set. The drawable's height is the gap.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Context mContext;
    private final SparseArray<Drawable> mDividers = new SparseArray<>();
    private Drawable mDefaultDivider;
    private Drawable mLastDivider;

    protected DividerItemDecoration(Context context) {
        mContext = context;
    }

    private Drawable drawable(int res) {
        return res == 0 ? null : ContextCompat.getDrawable(mContext, res);
    }

    void putDivider(int viewType, int drawableRes) {
        mDividers.put(viewType, drawable(drawableRes));
    }

    void setDefaultDivider(int drawableRes) {
        mDefaultDivider = drawable(drawableRes);
    }

    void setLastDivider(int drawableRes) {
        mLastDivider = drawable(drawableRes);
    }

    private Drawable dividerOf(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) return null;
        if (position == adapter.getItemCount() - 1 && mLastDivider != null) return mLastDivider;
        Drawable divider = mDividers.get(adapter.getItemViewType(position));
        return divider != null ? divider : mDefaultDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Drawable divider = dividerOf(view, parent);
        outRect.set(0, 0, 0, divider == null ? 0 : Math.max(divider.getIntrinsicHeight(), 0));
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Drawable divider = dividerOf(child, parent);
            if (divider == null) continue;
            int top = child.getBottom() + (int) child.getTranslationY();
            divider.setBounds(child.getLeft(), top, child.getRight(), top + Math.max(divider.getIntrinsicHeight(), 0));
            divider.draw(canvas);
        }
    }
}
