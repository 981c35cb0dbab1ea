/*
 * Keeps a row of page indicator images in step with a ViewPager, marking the indicator at the
 * selected page index and clearing the one for the page chosen before it.
 */
package com.braritro.market.adapter;

import androidx.viewpager.widget.ViewPager;
import android.widget.ImageView;

import java.util.List;

public class EmotionPagerListener implements ViewPager.OnPageChangeListener {

    /**
     * Starts at 0, so the first indicator is treated as the current one until a page is selected.
     */
    private int lastPage = 0;
    private List<ImageView> indicatorList;

    public EmotionPagerListener(List<ImageView> indicatorList) {
        this.indicatorList = indicatorList;
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public void onPageSelected(int position) {
        indicatorList.get(position).setSelected(true);
        indicatorList.get(lastPage).setSelected(false);
        this.lastPage = position;
    }
}
