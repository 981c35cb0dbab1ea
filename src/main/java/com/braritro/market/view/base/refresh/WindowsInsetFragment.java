package com.braritro.market.view.base.refresh;

import android.graphics.Rect;

/** A page that keeps its content clear of the system bars, given their insets. */
public interface WindowsInsetFragment {
    void applyWindowsInset(Rect insets);
}
