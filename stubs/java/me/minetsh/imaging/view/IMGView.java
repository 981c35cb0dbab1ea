/*
 * Stand-in for the Imaging library's editing canvas (me.minetsh.imaging, served only by JitPack):
 * shows a picture fitted in the view and edits it. DOODLE draws strokes in the pen's colour and
 * width, MOSAIC erases them (undo and redo step through both); CLIP turns the picture by quarter
 * turns and frames a crop (free, or held to a width-to-height ratio) that doClip applies; stickers
 * (IMGStickerView) are laid over it as children. saveBitmap gives the picture with its strokes at
 * its own size, drawStickers draws the stickers onto such a picture.
 */
package me.minetsh.imaging.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import me.minetsh.imaging.core.IMGMode;

public class IMGView extends FrameLayout {

    /** Told when a stroke is finished. */
    public interface NewPathCallback {
        void onNewPath();
    }

    private static final class Stroke {
        final Path path = new Path();
        final int color;
        final float width;
        final boolean erase;

        Stroke(int color, float width, boolean erase) {
            this.color = color;
            this.width = width;
            this.erase = erase;
        }
    }

    private Bitmap mImage;
    private IMGMode mMode = IMGMode.NONE;
    private final List<Stroke> mStrokes = new ArrayList<>();
    private final List<Stroke> mRedo = new ArrayList<>();
    private Stroke mDrawing;
    private int mPenColor = Color.RED;
    private float mPenWidth = 8f;
    private NewPathCallback mNewPathCallback;

    private int mRotation;
    private Float mFixClipRatio;
    /** The crop frame, in the turned picture's pixels. */
    private final RectF mFrame = new RectF();
    private int mSavedRotation;
    private final RectF mSavedFrame = new RectF();
    private int mDragCorner = -1;

    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IMGView(Context context) {
        this(context, null, 0);
    }

    public IMGView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(4f);
    }

    /** A new picture to edit: no strokes, no turn, the crop frame the whole picture. */
    public void setImageBitmap(Bitmap image) {
        mImage = image;
        mStrokes.clear();
        mRedo.clear();
        mRotation = 0;
        resetClip();
        invalidate();
    }

    /** The picture's size in pixels. */
    public Point getImageSize() {
        return mImage == null ? new Point() : new Point(mImage.getWidth(), mImage.getHeight());
    }

    public IMGMode getMode() {
        return mMode;
    }

    public void setMode(IMGMode mode) {
        if (mode == IMGMode.CLIP && mMode != IMGMode.CLIP) {
            mSavedRotation = mRotation;
            mSavedFrame.set(mFrame);
        }
        mMode = mode;
        invalidate();
    }

    public void setPenColor(int color) {
        mPenColor = color;
    }

    /** The width of the strokes drawn next, in the picture's pixels. */
    public void setPenWidth(float width) {
        mPenWidth = width;
    }

    public void setNewPathCallback(NewPathCallback callback) {
        mNewPathCallback = callback;
    }

    /** Whether there is no stroke left to undo. */
    public boolean isDoodleEmpty() {
        return mStrokes.isEmpty();
    }

    /** Whether no stroke erases drawing. */
    public boolean isMosaicEmpty() {
        for (Stroke stroke : mStrokes) if (stroke.erase) return false;
        return true;
    }

    /** Whether there is no undone stroke to redo. */
    public boolean isRedoEmpty() {
        return mRedo.isEmpty();
    }

    public void undoDoodle() {
        if (mStrokes.isEmpty()) return;
        mRedo.add(mStrokes.remove(mStrokes.size() - 1));
        invalidate();
    }

    public void redoDoodle() {
        if (mRedo.isEmpty()) return;
        mStrokes.add(mRedo.remove(mRedo.size() - 1));
        invalidate();
    }

    /** Holds the crop frame to a width-to-height ratio (null: a free frame). */
    public void setFixClipRatio(Float ratio) {
        mFixClipRatio = ratio;
        if (ratio != null) fitFrame();
        invalidate();
    }

    public Float getFixClipRatio() {
        return mFixClipRatio;
    }

    /** Turns the picture a quarter clockwise. */
    public void doRotate() {
        rotateBy(90);
    }

    /** Turns the picture a quarter anticlockwise. */
    public void doRotateBack() {
        rotateBy(270);
    }

    public boolean hasRotated() {
        return mRotation != 0;
    }

    public void resetRotation() {
        mRotation = 0;
        resetClip();
    }

    /** The crop frame back to the whole (turned) picture, or the largest one of the fixed ratio. */
    public void resetClip() {
        mFrame.set(0, 0, turnedWidth(), turnedHeight());
        if (mFixClipRatio != null) fitFrame();
        invalidate();
    }

    /** Leaves the crop: the turn and frame go back to what they were when it began. */
    public void cancelClip() {
        mRotation = mSavedRotation;
        mFrame.set(mSavedFrame);
        invalidate();
    }

    /** Applies the turn and the crop frame: the picture becomes what the frame holds. */
    public void doClip() {
        if (mImage == null || mFrame.isEmpty()) return;
        Bitmap clipped = Bitmap.createBitmap(Math.round(mFrame.width()), Math.round(mFrame.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clipped);
        canvas.translate(-mFrame.left, -mFrame.top);
        canvas.concat(turnMatrix());
        drawPicture(canvas);
        setImageBitmap(clipped);
    }

    /** The picture with its strokes, at its own size. */
    public Bitmap saveBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(mImage.getWidth(), mImage.getHeight(), Bitmap.Config.ARGB_8888);
        drawPicture(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws the stickers onto a picture of saveBitmap, their frames too when withFrames. */
    public void drawStickers(Bitmap bitmap, boolean withFrames) {
        Canvas canvas = new Canvas(bitmap);
        Matrix toPicture = new Matrix();
        updateMatrix();
        mMatrix.invert(toPicture);
        canvas.concat(toPicture);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof IMGStickerView)) continue;
            IMGStickerView sticker = (IMGStickerView) child;
            boolean showing = sticker.isShowing();
            if (!withFrames && showing) sticker.dismiss();
            canvas.save();
            canvas.translate(child.getX(), child.getY());
            child.draw(canvas);
            canvas.restore();
            if (!withFrames && showing) sticker.show();
        }
    }

    /** Lays a sticker over the picture. */
    public <V extends IMGStickerView> void addStickerView(V stickerView, LayoutParams params) {
        addView(stickerView, params);
    }

    private void rotateBy(int degrees) {
        mRotation = (mRotation + degrees) % 360;
        resetClip();
    }

    private float turnedWidth() {
        if (mImage == null) return 0;
        return mRotation % 180 == 0 ? mImage.getWidth() : mImage.getHeight();
    }

    private float turnedHeight() {
        if (mImage == null) return 0;
        return mRotation % 180 == 0 ? mImage.getHeight() : mImage.getWidth();
    }

    /** The largest centred frame of the fixed ratio within the turned picture. */
    private void fitFrame() {
        float width = turnedWidth(), height = turnedHeight();
        if (width <= 0 || height <= 0 || mFixClipRatio == null || mFixClipRatio <= 0) return;
        float frameWidth = Math.min(width, height * mFixClipRatio), frameHeight = frameWidth / mFixClipRatio;
        mFrame.set((width - frameWidth) / 2, (height - frameHeight) / 2, (width + frameWidth) / 2, (height + frameHeight) / 2);
    }

    /** From the picture's pixels to the turned picture's. */
    private Matrix turnMatrix() {
        Matrix matrix = new Matrix();
        matrix.setRotate(mRotation);
        RectF bounds = new RectF(0, 0, mImage.getWidth(), mImage.getHeight());
        matrix.mapRect(bounds);
        matrix.postTranslate(-bounds.left, -bounds.top);
        return matrix;
    }

    /** From the picture's pixels to the view's: turned, fitted and centred. */
    private void updateMatrix() {
        mMatrix.reset();
        if (mImage == null || getWidth() == 0 || getHeight() == 0) return;
        mMatrix.set(turnMatrix());
        float scale = Math.min(getWidth() / turnedWidth(), getHeight() / turnedHeight());
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((getWidth() - turnedWidth() * scale) / 2, (getHeight() - turnedHeight() * scale) / 2);
    }

    private void drawPicture(Canvas canvas) {
        canvas.drawBitmap(mImage, 0, 0, mPaint);
        if (mStrokes.isEmpty() && mDrawing == null) return;
        int layer = canvas.saveLayer(0, 0, mImage.getWidth(), mImage.getHeight(), null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        List<Stroke> strokes = new ArrayList<>(mStrokes);
        if (mDrawing != null) strokes.add(mDrawing);
        for (Stroke stroke : strokes) {
            paint.setColor(stroke.color);
            paint.setStrokeWidth(stroke.width);
            paint.setXfermode(stroke.erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
            canvas.drawPath(stroke.path, paint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mImage == null) return;
        updateMatrix();
        canvas.save();
        canvas.concat(mMatrix);
        drawPicture(canvas);
        canvas.restore();
        if (mMode == IMGMode.CLIP) {
            RectF frame = viewFrame();
            canvas.drawRect(frame, mFramePaint);
        }
    }

    /** The crop frame in the view's pixels. */
    private RectF viewFrame() {
        Matrix toView = new Matrix(mMatrix);
        Matrix turn = turnMatrix();
        Matrix fromTurned = new Matrix();
        turn.invert(fromTurned);
        toView.preConcat(fromTurned);
        RectF frame = new RectF(mFrame);
        toView.mapRect(frame);
        return frame;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mMode != IMGMode.NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mImage == null || mMode == IMGMode.NONE) return super.onTouchEvent(event);
        updateMatrix();
        if (mMode == IMGMode.CLIP) return onClipTouch(event);
        Matrix toPicture = new Matrix();
        mMatrix.invert(toPicture);
        float[] point = {event.getX(), event.getY()};
        toPicture.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDrawing = new Stroke(mPenColor, mPenWidth, mMode == IMGMode.MOSAIC);
                mDrawing.path.moveTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrawing != null) mDrawing.path.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_UP:
                if (mDrawing != null) {
                    mDrawing.path.lineTo(point[0], point[1]);
                    mStrokes.add(mDrawing);
                    mRedo.clear();
                    mDrawing = null;
                    if (mNewPathCallback != null) mNewPathCallback.onNewPath();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDrawing = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** Drags the frame's nearest corner (the opposite one stays; a fixed ratio is kept). */
    private boolean onClipTouch(MotionEvent event) {
        Matrix toTurned = new Matrix(mMatrix);
        Matrix turn = turnMatrix(), fromTurned = new Matrix();
        turn.invert(fromTurned);
        toTurned.preConcat(fromTurned);
        Matrix inverse = new Matrix();
        toTurned.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float x = Math.max(0, Math.min(turnedWidth(), point[0])), y = Math.max(0, Math.min(turnedHeight(), point[1]));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[][] corners = {{mFrame.left, mFrame.top}, {mFrame.right, mFrame.top}, {mFrame.right, mFrame.bottom}, {mFrame.left, mFrame.bottom}};
                double nearest = Double.MAX_VALUE;
                for (int i = 0; i < 4; i++) {
                    double distance = Math.hypot(corners[i][0] - x, corners[i][1] - y);
                    if (distance < nearest) {
                        nearest = distance;
                        mDragCorner = i;
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragCorner < 0) return true;
                float anchorX = mDragCorner == 0 || mDragCorner == 3 ? mFrame.right : mFrame.left;
                float anchorY = mDragCorner < 2 ? mFrame.bottom : mFrame.top;
                float width = Math.max(Math.abs(x - anchorX), 1), height = Math.max(Math.abs(y - anchorY), 1);
                if (mFixClipRatio != null) height = width / mFixClipRatio;
                float left = x < anchorX ? anchorX - width : anchorX, top = y < anchorY ? anchorY - height : anchorY;
                RectF frame = new RectF(left, top, left + width, top + height);
                if (frame.left >= 0 && frame.top >= 0 && frame.right <= turnedWidth() && frame.bottom <= turnedHeight()) {
                    mFrame.set(frame);
                    invalidate();
                }
                return true;
            default:
                mDragCorner = -1;
                return true;
        }
    }
}
