/*
 * Fills an app's rating panel: overall score, average stars and vote count, the signed-in user's
 * own rating with its change listener, and a five-bar histogram of votes per star. setEntity must
 * be called before the card is bound, because binding reads the entity without a null check; the
 * rating listener is attached only for signed-in users.
 */
package com.braritro.market.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.util.UiUtils;

import it.gmariotti.cardslib.library.internal.Card;

public class RatingCard extends Card {
    private ApkEntity mEntity;
    private RatingBar.OnRatingBarChangeListener mRatingListener;

    public RatingCard(Context context) {
        super(context, R.layout.view_rating);
    }

    public void setEntity(ApkEntity apkEntity) {
        mEntity = apkEntity;
    }

    public void setRatingListener(RatingBar.OnRatingBarChangeListener ratingListener) {
        mRatingListener = ratingListener;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        TextView totalRateText = (TextView) view.findViewById(R.id.rating_total_count);
        RatingBar totalRateBar = (RatingBar) view.findViewById(R.id.rating_total_star);
        TextView totalRateNum = (TextView) view.findViewById(R.id.rating_total_nums);
        TextView myRateTitle = (TextView) view.findViewById(R.id.rating_my_title);
        RatingBar myRateBar = (RatingBar) view.findViewById(R.id.rating_my_star);
        int userRate = mEntity.getUserAction().getRating();

        totalRateText.setText(mEntity.getScore() + "");
        totalRateBar.setRating(mEntity.getStar());
        totalRateNum.setText(mContext.getString(R.string.ratingbar_total_number, mEntity.getVotenum()));
        if (AppHelper.checkLoginState()) {
            myRateTitle.setTextColor(UiUtils.getActionBarColor(mContext));
            String title;
            // A rating of 0 or less counts as not yet rated and shows the no-star title.
            if (userRate > 0) {
                title = mContext.getString(R.string.title_my_rating_stars, userRate);
            } else {
                title = mContext.getString(R.string.title_my_rating_no_star);
            }
            myRateTitle.setText(title);
            myRateBar.setRating(userRate);
            myRateBar.setOnRatingBarChangeListener(mRatingListener);
        } else {
            myRateTitle.setVisibility(View.GONE);
            myRateBar.setVisibility(View.GONE);
        }
        setBarHeight(view);
    }

    private void setBarHeight(View view) {
        final int BAR_MAX_HEIGHT = 50;
        final int BAR_MIN_HEIGHT = 1;

        // Vote counts ordered from five stars down to one, matching the bar ids below; the first
        // five entries are read.
        final int[] COUNT_PER_STAR = mEntity.getVoteArray();

        final int[] STAR_BAR_VIEW_ID = {
                R.id.rating_five_bar, R.id.rating_four_bar, R.id.rating_three_bar,
                R.id.rating_two_bar, R.id.rating_one_bar
        };

        // 计算每项评分的最大值
        int max = 0, maxPos = 0;
        // The strict comparison keeps the first position among ties, and max stays 0 when every
        // count is 0.
        for (int t = 0; t < 5; t++) {
            if (COUNT_PER_STAR[t] > max) {
                max = COUNT_PER_STAR[t];
                maxPos = t;
            }
        }

        // 计算缩放系数
        int calc;
        View barView;
        for (int i = 0; i < 5; i++) {
            // 获取高度值
            if (i == maxPos && max > 0) {
                calc = BAR_MAX_HEIGHT;
            } else if (COUNT_PER_STAR[i] == 0) {
                calc = BAR_MIN_HEIGHT;
            } else {
                calc = getCalc(COUNT_PER_STAR[i], max);
            }

            // 获取视图并设置高度
            barView = view.findViewById(STAR_BAR_VIEW_ID[i]);
            // Heights go through UiUtils.getPixels before being written into each bar's existing
            // layout params.
            barView.getLayoutParams().height = UiUtils.getPixels(calc);
        }
    }

    private int getCalc(int i, int max) {
        final int BAR_MAX_HEIGHT = 50;

        // Linear share of 50 truncated to int and floored at 1, e.g. 4 of 10 gives 20, while 1 of
        // 100 gives 0.5, truncates to 0 and is raised to 1, so nonzero counts stay visible.
        int height = (int) ((float) i / (float) max * (float) BAR_MAX_HEIGHT);
        if (height == 0) {
            height = 1;
        }
        return height;
    }
}
