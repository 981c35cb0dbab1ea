/*
 * Shows a row of small round user avatars built from a comma-separated list of user ids, and opens
 * a user's home page when an avatar is tapped. setDiscoverUsers must supply the id list before the
 * views are bound. Each avatar keeps its user id as a tag, and onClick reads it back to build the
 * intent.
 */
package com.braritro.market.card;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.R;
import com.braritro.market.UserActivity;
import com.braritro.market.app.AppHelper;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.util.UserUtils;
import com.braritro.market.widget.FlowLayout;
import com.braritro.market.widget.RoundedImageView;

import it.gmariotti.cardslib.library.internal.Card;

public class DiscoverCard extends Card implements View.OnClickListener {

    private BitmapUtils mBitmapUtils;
    private String mDiscovers;

    public DiscoverCard(Context context) {
        super(context, R.layout.view_discover_card);
        mBitmapUtils = AppHelper.getBmpUtils();
    }

    @Override
    public void setupInnerViewElements(ViewGroup viewGroup, View view) {
        FlowLayout discoverFlowLayout = (FlowLayout) viewGroup.findViewById(R.id.card_discover_flowlayout);
        // Without a user list, no avatars are added and the flow layout is left as it is.
        if (mDiscovers == null) return;
        String[] discovers = mDiscovers.split(",");
        int size = discovers.length;
        for (int i=0; i<size; i++) {
            RoundedImageView imageView = new RoundedImageView(mContext);
            // Each avatar is a 22-unit square with an 8-unit right margin. Both sizes pass through
            // UiUtils.getPixels.
            ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(UiUtils.getPixels(22), UiUtils.getPixels(22));
            margins.rightMargin = UiUtils.getPixels(8);
            imageView.setLayoutParams(margins);
            imageView.setOnClickListener(this);
            imageView.setBorderWidth(0f);
            imageView.setCornerRadius(8f);
            imageView.setMutateBackground(true);
            imageView.setOval(true);
            // Each entry must be a decimal integer. A blank or non-numeric entry makes parseInt
            // throw NumberFormatException, which stops the binding partway.
            int uid = Integer.parseInt(discovers[i]);
            imageView.setTag(uid);
            // The view's own load callback is passed, so the loaded avatar goes through
            // RoundedImageView's rounding.
            mBitmapUtils.display(imageView, UserUtils.getSmallAvatarUrl(uid), 
                    imageView.getRoundedBitmapLoadCallBack());
            discoverFlowLayout.addView(imageView);
        }
        
    }
    
    public void setDiscoverUsers(String users) {
        mDiscovers = users;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(mContext, UserActivity.class);
        intent.putExtra("userViewType", "home");
        // The tag holds the boxed uid set during binding. It is turned back into text and parsed
        // to an int for the extra.
        intent.putExtra("uid", Integer.parseInt(view.getTag().toString()));
        mContext.startActivity(intent);
    }

}
