/*
 * Floating action button that fans a set of mini buttons out along a quarter circle above and to
 * the left of it. init builds the control button, and each click on it toggles between expanded
 * and collapsed. addFabMenu stacks every menu button hidden beneath it. setExpand animates them
 * outward and turns the control to 135 degrees, while setCollapsed brings them back and hides
 * them. isAnimating, cleared by the end listeners, blocks toggles while a run is under way.
 */
package com.braritro.market.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.braritro.market.AppHolder;
import com.braritro.market.R;
import com.braritro.market.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class FabArcMenuLayout extends FrameLayout {

    /**
     * Distance each menu button travels from the control; field initializers run after the
     * FrameLayout constructor, so getContext is usable here.
     */
    private int radius = DisplayUtils.dp2px(getContext(), 150);
    private boolean isExpanded = false;
    private boolean isAnimating = false;

    private List<FloatingActionButton> mMenuFabs;
    private FloatingActionButton mControlFab;

    public FabArcMenuLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public FabArcMenuLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mControlFab = createBaseFabView();
        mControlFab.setImageResource(R.drawable.ic_add_white_24dp);
        mControlFab.setSize(FloatingActionButton.SIZE_NORMAL);
        mControlFab.setElevation(DisplayUtils.dp2px(getContext(), 8));

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        int margin = DisplayUtils.dp2px(getContext(), 16);
        layoutParams.rightMargin = margin;
        layoutParams.bottomMargin = margin;
        layoutParams.topMargin = margin;
        layoutParams.leftMargin = margin;

        addView(mControlFab, layoutParams);
        mControlFab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks during an animation are dropped, so a quick double tap cannot start an
                // expand and a collapse on top of each other.
                if (!isAnimating) {
                    setExpand(!isExpanded);
                }
            }
        });

        mMenuFabs = new ArrayList<>();
    }

    private FloatingActionButton createBaseFabView() {
        FloatingActionButton menuFab = new FloatingActionButton(getContext());
        menuFab.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        menuFab.setBackgroundTintList(ColorStateList.valueOf(AppHolder.getAppTheme().getColorAccent()));
        menuFab.setElevation(DisplayUtils.dp2px(getContext(), 6));

        return menuFab;
    }

    public void addFabMenu(int drawableRes, OnClickListener onClickListener) {
        FloatingActionButton menuFab = createBaseFabView();
        menuFab.setImageResource(drawableRes);
        menuFab.setOnClickListener(onClickListener);
        menuFab.setSize(FloatingActionButton.SIZE_MINI);
        menuFab.setVisibility(INVISIBLE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        Resources resources = getContext().getResources();
        // Adding half the normal-minus-mini size difference to the margin centers each mini button
        // on the control button; 56dp and 40dp buttons give 8dp extra, 24dp in all.
        int sizeDiff = resources.getDimensionPixelSize(R.dimen.design_fab_size_normal)
                - resources.getDimensionPixelSize(R.dimen.design_fab_size_mini);
        int margin = DisplayUtils.dp2px(getContext(), 16) + sizeDiff / 2;
        layoutParams.rightMargin = margin;
        layoutParams.bottomMargin = margin;
        layoutParams.topMargin = margin;
        layoutParams.leftMargin = margin;
        mMenuFabs.add(menuFab);
        addView(menuFab, layoutParams);

        // 使 AddFab 视图永远处于最上层
        removeView(mControlFab);
        addView(mControlFab);
    }

    private void setExpand(boolean isExpanded) {
        // A request matching the current state does nothing, so each run starts from a known end
        // position.
        if (isExpanded != this.isExpanded) {
            if (isExpanded) {
                setExpand();
            } else {
                setCollapsed();
            }
        }
    }

    private void setExpand() {
        isExpanded = true;

        int initAngle = 0;
        int angle;

        // Spreads buttons from 0 degrees (straight up) to 90 degrees (straight left): three
        // buttons get 0, 45 and 90, and four get 0, 30, 60 and 90. One button goes straight up,
        // and two are placed at 30 and 60 instead of the two ends. Integer division truncates, so
        // five buttons get steps of 22 and the last stops at 88.
        int size = mMenuFabs.size();
        if (size == 2) {
            initAngle = 30;
            angle = 30;
        } else {
            angle = size > 1 ? 90 / (size - 1) : 0;
        }

        isAnimating = true;
        for (int i = 0; i < mMenuFabs.size(); i++) {
            final View view = mMenuFabs.get(i);
            view.setVisibility(VISIBLE);
            view.setAlpha(0f);
            // Degrees to radians; sin gives the leftward and cos the upward offset, so at 45
            // degrees and a 150dp radius a button moves about 106dp left and 106dp up.
            double arc = (i * angle + initAngle) / 180f * Math.PI;
            ViewPropertyAnimator animator = view.animate()
                    .translationX(-(float) Math.sin(arc) * radius)
                    .translationY(-(float) Math.cos(arc) * radius)
                    .rotationBy(360)
                    .alpha(1f)
                    .setDuration(100);
            // onAnimationEnd also fires when the animation is canceled, so the button ends fully
            // opaque either way.
            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setAlpha(1f);
                }
            });
            animator.start();
        }
        // Only the control's rotation listener clears isAnimating after expanding; every animation
        // here runs for 100ms, so they all end together.
        mControlFab.animate()
                .rotation(135)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        isAnimating = false;
                    }
                })
                .start();
    }


    private void setCollapsed() {

        isExpanded = false;
        isAnimating = true;

        // Translating back to zero returns each button under the control, and rotationBy(-360)
        // undoes the spin added on expand.
        for (int i = 0; i < mMenuFabs.size(); i++) {

            final View view = mMenuFabs.get(i);
            ViewPropertyAnimator animator = view.animate()
                    .translationX(0f)
                    .translationY(0f)
                    .rotationBy(-360)
                    .alpha(0f)
                    .setDuration(100);
            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isAnimating = false;
                    // Hiding at the end rather than the start lets the fade-out show; once
                    // INVISIBLE, the button stops receiving taps until the next expand.
                    view.setVisibility(INVISIBLE);
                    view.setAlpha(0f);
                }

            });
            animator.start();
        }

        mControlFab.animate()
                .rotation(0f)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        isAnimating = false;
                    }
                })
                .start();
    }
}
