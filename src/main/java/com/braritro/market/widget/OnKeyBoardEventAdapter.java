package com.braritro.market.widget;

import android.graphics.Rect;
import android.view.View;

/**
 * A layout listener on a screen's root that tells when the soft keyboard opens or closes, from the
 * part of the window that the keyboard covers.
 */
public abstract class OnKeyBoardEventAdapter implements View.OnLayoutChangeListener {
    /** Less than this (px) below the visible frame is a navigation bar, not a keyboard. */
    private static final int MIN_KEYBOARD_HEIGHT = 200;
    private boolean keyBoardShown;

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Rect frame = new Rect();
        v.getWindowVisibleDisplayFrame(frame);
        int covered = v.getRootView().getHeight() - frame.bottom;
        if (covered > MIN_KEYBOARD_HEIGHT) {
            keyBoardShown = true;
            onKeyBoardShow(covered);
        } else if (keyBoardShown) {
            keyBoardShown = false;
            onKeyBoardHide();
        }
    }

    public void onKeyBoardShow(int softKeyboardHeight) {
    }

    public void onKeyBoardHide() {
    }
}
