/*
 * Stand-in for the Imaging library's sticker (me.minetsh.imaging, served only by JitPack): a view
 * laid over the picture that a finger drags; a tap selects it (a white frame shows) and calls
 * onContentTap. Subclasses make its content.
 */
package me.minetsh.imaging.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class IMGStickerView extends FrameLayout {

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowing = true;
    private float mDownX, mDownY;
    private boolean mMoved;

    public IMGStickerView(Context context) {
        this(context, null, 0);
    }

    public IMGStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(3f);
        addView(onCreateContentView(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The sticker's content (a text...). */
    public abstract View onCreateContentView(Context context);

    /** A tap on a selected sticker. */
    public void onContentTap() {
    }

    public boolean isShowing() {
        return mShowing;
    }

    /** Selects the sticker: its frame shows. */
    public void show() {
        mShowing = true;
        invalidate();
    }

    /** Unselects the sticker: its frame hides. */
    public void dismiss() {
        mShowing = false;
        invalidate();
    }

    /** Takes the sticker off the picture. */
    public void remove() {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShowing) canvas.drawRect(1.5f, 1.5f, getWidth() - 1.5f, getHeight() - 1.5f, mFramePaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX, dy = event.getRawY() - mDownY;
                if (mMoved || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mMoved = true;
                    setX(getX() + dx);
                    setY(getY() + dy);
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    boolean wasShowing = mShowing;
                    show();
                    if (wasShowing) onContentTap();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
