/*
 * Shows one app as a card with its icon, short title and star rating, plus an action button whose
 * click handler is supplied from outside through setBtnClickListener. The entity must be set
 * before the card's views are bound, because binding reads it with no null check. Tapping the card
 * body opens the app's detail screen with the entity passed along.
 */
package com.braritro.market.card;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.braritro.market.AppViewActivity;
import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.util.BitmapUtils;

import it.gmariotti.cardslib.library.internal.Card;

public class ApkRateCard extends Card implements Card.OnCardClickListener {

    private BitmapUtils mBmpUtils;

    private ApkEntity mEntity;

    private View.OnClickListener mClickListener;

    public ApkRateCard(Context context) {
        super(context, R.layout.list_item_apk_rate);
        // The shared bitmap loader from AppHelper is kept here. setupInnerViewElements uses it to
        // load the logo URL into the icon view.
        mBmpUtils = AppHelper.getBmpUtils();
        setOnClickListener(this);
    }

    public ApkEntity getEntity() {
        return mEntity;
    }

    public void setEntity(ApkEntity entity) {
        mEntity = entity;
    }

    public void setBtnClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        ImageView iconView = (ImageView) parent.findViewById(R.id.card_item_icon);
        TextView titleView = (TextView) parent.findViewById(R.id.card_item_title);
        RatingBar ratingBar = (RatingBar) parent.findViewById(R.id.card_item_rating_bar);
        Button actionButton = (Button) parent.findViewById(R.id.card_item_action_button);

        mBmpUtils.display(iconView, mEntity.getLogo());
        titleView.setText(mEntity.getShortTitle());
        ratingBar.setRating(mEntity.getStar());
        // The button carries this card as its tag. One outside listener can serve many cards and
        // still tell which card, and so which entity, was pressed.
        actionButton.setTag(this);
        // The listener is set when the views are bound. A null listener here leaves the button
        // with no click action.
        actionButton.setOnClickListener(mClickListener);
        
    }

    @Override
    public void onClick(Card card, View view) {
        Intent intent = new Intent(mContext, AppViewActivity.class);
        // The whole entity goes to the detail screen under the key apkEntity.
        intent.putExtra("apkEntity", mEntity);
        mContext.startActivity(intent);
    }

}
