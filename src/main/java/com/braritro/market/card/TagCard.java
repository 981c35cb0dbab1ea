/*
 * Shows tag strings as clickable text boxes in a FlowLayout, under an optional header. A tap opens
 * ApkListActivity with the APK type, the full tag array, list type "cat", the category id and the
 * position of the tapped tag. The tag views are rebuilt on every bind, and the tap position is
 * recovered from each view's id.
 */
package com.braritro.market.card;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.braritro.market.ApkListActivity;
import com.braritro.market.R;
import com.braritro.market.util.UiUtils;
import com.braritro.market.widget.FlowLayout;

import it.gmariotti.cardslib.library.internal.Card;

public class TagCard extends Card {

    private CharSequence mHeaderCharSequence;
    private String[] mArray;
    private View.OnClickListener mListener;
    private FlowLayout mContainer;
    private TextView mHeaderText;

    public TagCard(Context context, final String[] array, final int apkType, final int catId) {
        super(context, R.layout.view_tag_card);

        mArray = array;

        mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // tag views are given ids offset by 200 in setupInnerViewElements
                int index = v.getId() - 200;

                // For example the third tag has id 202, which gives currentIndex 2.
                Intent intent = new Intent(mContext, ApkListActivity.class);
                intent.putExtra("apkType", apkType);
                intent.putExtra("catList", array);
                intent.putExtra("listType", "cat");
                intent.putExtra("catId", catId);
                intent.putExtra("currentIndex", index);
                mContext.startActivity(intent);
            }
        };
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        mHeaderText = (TextView) view.findViewById(R.id.tag_card_header_text);
        mContainer = (FlowLayout) view.findViewById(R.id.tag_card_content);

        // The header keeps the layout's default state unless setHeaderText was called before
        // binding; when shown it takes the action bar color.
        if (mHeaderCharSequence != null) {
            mHeaderText.setVisibility(View.VISIBLE);
            mHeaderText.setTextColor(UiUtils.getActionBarColor(mContext));
            mHeaderText.setText(mHeaderCharSequence);
        }

        int paddingLR = UiUtils.getPixels(10);
        int paddingTB = UiUtils.getPixels(5);

        // Clearing first keeps repeated binds from stacking duplicate tags.
        mContainer.removeAllViews();
        int size = mArray.length;
        for (int i = 0; i < size; i++) {
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.setGravity(Gravity.FILL);
            TextView tv = new TextView(mContext);
            tv.setId(i + 200);
            tv.setText(mArray[i]);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setBackgroundResource(R.drawable.bg_textbox_tag);
            tv.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setOnClickListener(mListener);
            // The margins leave a gap equal to the vertical padding above and to the right of each
            // tag.
            params.setMargins(0, paddingTB, paddingTB, 0);
            tv.setLayoutParams(params);
            mContainer.addView(tv);
        }

    }

    public void setHeaderText(CharSequence charSequence) {
        mHeaderCharSequence = charSequence;
    }
}
