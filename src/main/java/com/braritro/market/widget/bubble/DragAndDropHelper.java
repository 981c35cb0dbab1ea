/*
 * Builds a touch handler through chained setters and a final apply; with it a view follows the
 * finger and can be pulled away. apply needs the target to have a ViewGroup parent already. It
 * widens the target's touch area once the next layout has run, and the handler keeps its own down
 * position for each gesture. Released far enough away, the view is hidden and the listener is
 * told; otherwise it animates back to where it sat.
 */
package com.braritro.market.widget.bubble;

import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lets a badge be dragged away: dropped far enough from where it sat, it goes and the listener is
 * told; else it springs back. While it is dragged, a dot of the paint colour marks its place.
 */
public class DragAndDropHelper {

    public interface DragAndDrawListener {
        void onTargetDrop(View target);
    }

    private final View target;
    private int paintColor;
    private DragAndDrawListener listener;

    private DragAndDropHelper(View target) {
        this.target = target;
    }

    public static DragAndDropHelper withTarget(View target) {
        return new DragAndDropHelper(target);
    }

    public DragAndDropHelper setPaintColor(int color) {
        paintColor = color;
        return this;
    }

    public DragAndDropHelper setDragListener(DragAndDrawListener listener) {
        this.listener = listener;
        return this;
    }

    /** Installs the drag on the target, and widens its touch area in its parent. */
    public void apply() {
        final ViewGroup parent = (ViewGroup) target.getParent();
        // 8 dp in pixels, such as 24 px at density 3; it widens the touch area on each side and,
        // times ten, gives the drop distance, 240 px there.
        final int slop = (int) (8 * target.getResources().getDisplayMetrics().density);
        // Posted so that the hit rect is read after the parent has laid the target out; read at
        // once, it could still be empty.
        parent.post(() -> {
            Rect rect = new Rect();
            target.getHitRect(rect);
            rect.inset(-slop, -slop);
            parent.setTouchDelegate(new TouchDelegate(rect, target));
        });
        final float dropDistance = 10 * slop;
        final ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        target.setOnTouchListener(new View.OnTouchListener() {
            // Raw screen coordinates, so the offset is not thrown off by the view's own changing
            // translation.
            float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // Keeps the parent and its ancestors from taking the gesture away while
                        // the view is dragged.
                        parent.requestDisallowInterceptTouchEvent(true);
                        dot.getPaint().setColor(paintColor);
                        int r = Math.min(v.getWidth(), v.getHeight()) / 2;
                        int cx = (v.getLeft() + v.getRight()) / 2, cy = (v.getTop() + v.getBottom()) / 2;
                        // A circle as wide as the view's shorter side, centred where the view
                        // sits: a 40 by 30 view at left 100, top 50 gets bounds 105,50 to 135,80.
                        dot.setBounds(cx - r, cy - r, cx + r, cy + r);
                        parent.getOverlay().add(dot);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        v.setTranslationX(event.getRawX() - downX);
                        v.setTranslationY(event.getRawY() - downY);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        parent.getOverlay().remove(dot);
                        // Only a lift past the drop distance counts; a cancelled gesture springs
                        // back however far it went.
                        boolean dropped = event.getActionMasked() == MotionEvent.ACTION_UP
                                && Math.hypot(v.getTranslationX(), v.getTranslationY()) > dropDistance;
                        if (dropped) {
                            // The translation is reset so the view sits in its place if it is
                            // shown again.
                            v.setTranslationX(0);
                            v.setTranslationY(0);
                            v.setVisibility(View.GONE);
                            // Removes the widened touch area that led to the now hidden view.
                            parent.setTouchDelegate(null);
                            if (listener != null) listener.onTargetDrop(v);
                        } else {
                            v.animate().translationX(0).translationY(0).start();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
}
