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

    public void setChoiceViewLayoutParams(FrameLayout.LayoutParams params) {
        choiceViewLayoutParams = params;
    }
}
