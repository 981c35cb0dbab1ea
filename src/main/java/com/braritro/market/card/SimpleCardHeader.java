/*
 * Extends the cardslib header with a secondary title whose links are clickable and an optional
 * action button. Setters only store values; setupInnerViewElements applies them after the
 * superclass binds its own views, and skips any view the inner layout does not contain.
 */
package com.braritro.market.card;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.braritro.market.R;

import it.gmariotti.cardslib.library.internal.CardHeader;

public class SimpleCardHeader extends CardHeader {

    protected CharSequence mSecondaryTitle;
    protected CharSequence mButtonText;
    protected int mButtonBackgroundResId = -1;

    protected View.OnClickListener mButtonClickListener;

    public SimpleCardHeader(Context context, int innerLayoutId) {
        super(context, innerLayoutId);

    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);

        // A null view leaves only what the superclass bound.
        if (view == null) {
            return;
        }

        TextView mSecondaryTitleView = (TextView) view.findViewById(R.id.card_header_inner_secondary_title);

        if (mSecondaryTitleView != null) {
            mSecondaryTitleView.setText(mSecondaryTitle);
            mSecondaryTitleView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        Button mActionButton = (Button) view.findViewById(R.id.card_header_inner_action_button);

        if (mActionButton != null) {
            mActionButton.setText(mButtonText);
            mActionButton.setOnClickListener(mButtonClickListener);
            // The -1 default keeps the layout's button background; any id from 0 up replaces it.
            if (mButtonBackgroundResId > -1) {
                mActionButton.setBackgroundResource(mButtonBackgroundResId);
            }
            // Visibility follows the text alone: null or empty text hides the button even when a
            // listener is set, so setActionButton("", listener) leaves it GONE.
            mActionButton.setVisibility(TextUtils.isEmpty(mButtonText) ? View.GONE : View.VISIBLE);
        }
    }

    public CharSequence getSecondaryTitle() {
        return mSecondaryTitle;
    }

    public void setSecondaryTitle(CharSequence secondaryTitle) {
        mSecondaryTitle = secondaryTitle;
    }

    public void setActionButton(CharSequence buttonText, View.OnClickListener clickListener) {
        mButtonText = buttonText;
        mButtonClickListener = clickListener;
    }

    /**
     * Set the text to be used for the Action Button
     * @param buttonText
     */
    public void setActionButtonText(CharSequence buttonText) {
        mButtonText = buttonText;
    }

    /**
     * Set the background drawable To be used for the Action Button
     * @param backgroundResId
     */
    public void setActionButtonBackground(int backgroundResId) {
        mButtonBackgroundResId = backgroundResId;
    }

}
