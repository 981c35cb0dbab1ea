/*
 * Shows a content text and an optional header text on a card inflated from view_simple_card.
 * Setters only store values in fields, and setupInnerViewElements copies them onto the views when
 * the card library binds the card, so most changes made after binding appear only on the next
 * bind. A null text or a -1 size or color leaves the layout's own value in place. A long press on
 * the content text opens a content dialog with the text and its URL spans, handled by a
 * CopyDialogClickListener built once in the constructor.
 */
package com.braritro.market.card;

import android.content.Context;
import android.text.method.MovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.util.UiUtils;
import com.braritro.market.widget.CopyDialogClickListener;

import it.gmariotti.cardslib.library.internal.Card;

public class SimpleCard extends Card implements View.OnLongClickListener {

    private CharSequence mContentCharsequence = null;
    private CharSequence mHeaderCharsequence = null;
    /**
     * -1 marks a size or color as not set, and setupInnerViewElements skips any field still
     * holding it.
     */
    private float mContentSize = -1;
    private float mHeaderSize = -1;
    private int mContentColorId = -1;
    private int mHeaderColorId = -1;

    private TextView mContentText, mHeaderText;
    private View.OnClickListener mOnViewClickListener;
    private CopyDialogClickListener mOptionListener;
    private MovementMethod mMovementMethod;

    public SimpleCard(Context context) {
        super(context, R.layout.view_simple_card);

        // The header color starts as the action bar color from UiUtils, so setHeaderTextColor is
        // needed only to override it.
        getDefaultHeaderColor(context);
        mOptionListener = new CopyDialogClickListener(mContext);
    }

    private void getDefaultHeaderColor(Context context) {
        mHeaderColorId = UiUtils.getActionBarColor(context);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        mContentText = (TextView) view.findViewById(R.id.simple_card_content_text);

        if (mContentCharsequence != null) {
            mContentText.setText(mContentCharsequence);
        }

        if (mContentSize != -1) {
            mContentText.setTextSize(mContentSize);
        }

        if (mContentColorId != -1) {
            mContentText.setTextColor(mContentColorId);
        }

        mContentText.setMovementMethod(mMovementMethod);

        mContentText.setOnLongClickListener(this);

        if (mOnViewClickListener != null) {
            mContentText.setClickable(true);
            mContentText.setOnClickListener(mOnViewClickListener);
        }

        // The header view is looked up and made visible only when header text exists, so
        // mHeaderText stays null until a bind with header text.
        if (mHeaderCharsequence != null) {
            mHeaderText = (TextView) view.findViewById(R.id.simple_card_header_text);
            mHeaderText.setVisibility(View.VISIBLE);
            mHeaderText.setText(mHeaderCharsequence);

            if (mHeaderSize != -1) {
                mHeaderText.setTextSize(mHeaderSize);
            }

            if (mHeaderColorId != -1) {
                mHeaderText.setTextColor(mHeaderColorId);
            }
        }

    }

    public void setOnViewClickListener(View.OnClickListener clickListener) {
        mOnViewClickListener = clickListener;
    }

    public void setContentText(CharSequence charSequence) {
        mContentCharsequence = charSequence;
    }

    public void setHeaderText(CharSequence charSequence) {
        // Before such a bind only the field changes; after it, null hides the header at once and
        // non-null text re-shows a hidden header, while the new text itself appears on the next
        // bind.
        if (mHeaderText != null) {
            if (charSequence == null) {
                mHeaderText.setVisibility(View.GONE);
            } else if (mHeaderText.getVisibility() == View.GONE) {
                mHeaderText.setVisibility(View.VISIBLE);
            }
        }
        mHeaderCharsequence = charSequence;
    }

    public void setContentTextSize(float sizeRes) {
        mContentSize = sizeRes;
    }

    public void setHeaderTextSize(float sizeRes) {
        mHeaderSize = sizeRes;
    }

    public void setContentTextColor(int colorRes) {
        mContentColorId = colorRes;
    }

    public void setHeaderTextColor(int colorRes) {
        mHeaderColorId = colorRes;
    }

    public void setTextMovement(MovementMethod movementMethod) {
        mMovementMethod = movementMethod;
    }

    @Override
    public boolean onLongClick(View v) {
        // The pressed view is made unclickable before the dialog opens, and returning true marks
        // the long press as handled.
        v.setClickable(false);
        TextView t = (TextView) v;

        String content = t.getText().toString();

        UiUtils.openContentDialog(mContext, content, t.getUrls(), mOptionListener);

        return true;
    }
}
