/*
 * Stand-in for cardslib (it.gmariotti.cardslib), which no registry serves: the members that the
 * app calls, written from its callers. The common part of a card and a card header: context,
 * id, title and inner layout.
 */
package it.gmariotti.cardslib.library.internal.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class BaseCard {
    protected Context mContext;
    protected String mId;
    protected String mTitle;
    protected int mInnerLayout;

    protected BaseCard(Context context, int innerLayout) {
        mContext = context;
        mInnerLayout = innerLayout;
    }

    public Context getContext() {
        return mContext;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getInnerLayout() {
        return mInnerLayout;
    }

    /** Inflates the inner layout into parent, or makes a plain text view when there is none. */
    public View getInnerView(Context context, ViewGroup parent) {
        View view = mInnerLayout > 0 ? LayoutInflater.from(context).inflate(mInnerLayout, parent, false) : new TextView(context);
        parent.addView(view);
        return view;
    }

    /** Binds the inner view; the default shows the title in a plain text view. */
    public void setupInnerViewElements(ViewGroup parent, View view) {
        if (view instanceof TextView && mTitle != null) ((TextView) view).setText(mTitle);
    }
}
