package com.braritro.market.widget.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The frame of an editor and its keyboard panel: the panel (setKeyBoardView) takes the place of
 * the soft keyboard at the bottom while isPanelShowing. Whether the soft keyboard and the panel
 * show is followed by keyboardObservable and fakeKeyboardObservable.
 */
public class KeyBoardLayout extends FrameLayout {

    private final BehaviorSubject<Boolean> keyboardSubject = BehaviorSubject.create(false);
    private final BehaviorSubject<Boolean> panelSubject = BehaviorSubject.create(false);
    private View keyBoardView;
    private boolean keyboardShowing;
    private boolean panelShowing;
    private int fakeNavigationColor;

    public KeyBoardLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    /** A layout named by name (its content description). */
    public KeyBoardLayout(Context context, String name) {
        this(context, (AttributeSet) null);
        setContentDescription(name);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            boolean showing = insets.isVisible(WindowInsetsCompat.Type.ime());
            if (showing != keyboardShowing) {
                keyboardShowing = showing;
                keyboardSubject.onNext(showing);
                // The soft keyboard takes the panel's place.
                if (showing && panelShowing) setPanelShowing(false);
            }
            return insets;
        });
    }

    /** The panel that shows in place of the keyboard; hidden until isPanelShowing. */
    public void setKeyBoardView(View view) {
        keyBoardView = view;
        view.setVisibility(panelShowing ? VISIBLE : GONE);
    }

    public View getKeyBoardView() {
        return keyBoardView;
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    public boolean isPanelShowing() {
        return panelShowing;
    }

    public void setPanelShowing(boolean showing) {
        if (panelShowing == showing) return;
        panelShowing = showing;
        if (keyBoardView != null) keyBoardView.setVisibility(showing ? VISIBLE : GONE);
        panelSubject.onNext(showing);
    }

    public void setPanelColor(int color) {
        if (keyBoardView != null) keyBoardView.setBackground(new ColorDrawable(color));
    }

    /** The colour under the panel, where the navigation bar is. */
    public void setFakeNavigationColor(int color) {
        fakeNavigationColor = color;
        setBackground(new ColorDrawable(color));
    }

    public int getFakeNavigationColor() {
        return fakeNavigationColor;
    }

    public Observable<Boolean> getKeyboardObservable() {
        return keyboardSubject.distinctUntilChanged();
    }

    public Observable<Boolean> getFakeKeyboardObservable() {
        return panelSubject.distinctUntilChanged();
    }
}
