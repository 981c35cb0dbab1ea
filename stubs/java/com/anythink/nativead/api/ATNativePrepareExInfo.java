package com.anythink.nativead.api;

import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for the TopOn ad SDK's views of a native ad to bind, with its close view (not served by any registry). */
public class ATNativePrepareExInfo extends ATNativePrepareInfo {

    private View closeView;
    private FrameLayout.LayoutParams choiceViewLayoutParams;

    public void setCloseView(View closeView) {
        this.closeView = closeView;
    }

    public View getCloseView() {
        return closeView;
    }

    private View titleView, descView, iconView, mainImageView, ctaView;
    private java.util.List<View> creativeClickViewList;

    public void setTitleView(View view) {
        titleView = view;
    }

    public void setDescView(View view) {
        descView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setMainImageView(View view) {
        mainImageView = view;
    }

    public void setCtaView(View view) {
        ctaView = view;
    }

    public void setCreativeClickViewList(java.util.List<View> views) {
        creativeClickViewList = views;
    }

    public void setChoiceViewLayoutParams(FrameLayout.LayoutParams params) {
        choiceViewLayoutParams = params;
    }
}
