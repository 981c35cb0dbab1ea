package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

/** Stand-in for the TopOn ad SDK's views of a native ad to bind (not served by any registry). */
public class ATNativePrepareInfo {

    private List<View> clickViewList;

    public List<View> getClickViewList() {
        return clickViewList;
    }

    public void setClickViewList(List<View> clickViewList) {
        this.clickViewList = clickViewList;
    }
}
