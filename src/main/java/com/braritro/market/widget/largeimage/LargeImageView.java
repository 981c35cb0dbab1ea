/*
 * Decoding runs in two passes on a background thread. The first pass reads only the bounds, and
 * the second decodes the pixels at the chosen inSampleSize. The result is posted to the main
 * thread, where the listener hears the size and then the load, or else the failure.
 */
package com.braritro.market.widget.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;

import com.braritro.market.widget.largeimage.loader.OnImageLoadListener;
import com.braritro.market.widget.largeimage.source.FileImageSource;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a picture far larger than the screen: decoded off the main thread at the largest scale
 * (a power of two down) whose pixels still cover twice the screen, so it fits in memory and stays
 * sharp when zoomed.
 */
public class LargeImageView extends AppCompatImageView {
    /**
     * One thread is shared by every instance, so decodes run one at a time in the order they were
     * asked for.
     */
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnImageLoadListener mListener;
    private boolean mLoaded;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnImageLoadListener(OnImageLoadListener listener) {
        mListener = listener;
    }

    /** Whether a picture is shown. */
    public boolean hasLoaded() {
        return mLoaded;
    }

    public void setImage(final FileImageSource source) {
        // hasLoaded stays false while the new picture decodes, even if an earlier one is still
        // shown.
        mLoaded = false;
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        DECODER.execute(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getFile().getAbsolutePath(), options);
            final int width = options.outWidth, height = options.outHeight;
            long screen = 2L * metrics.widthPixels * metrics.heightPixels;
            // The sample doubles while the picture, halved once more, still has at least twice the
            // screen's pixels. On a 1080x1920 screen the limit is 4147200. For an 8000x6000
            // picture, 4000*3000 passes the test and 2000*1500 fails it, so the sample is 2 and
            // the decoded bitmap is 4000x3000.
            int sample = 1;
            while ((long) (width / (sample * 2)) * (height / (sample * 2)) >= screen) sample *= 2;
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            final Bitmap bitmap = BitmapFactory.decodeFile(source.getFile().getAbsolutePath(), options);
            mMainHandler.post(() -> {
                // A null bitmap means the file did not decode, and mLoaded stays false.
                if (bitmap == null) {
                    if (mListener != null) mListener.onLoadFailed(new IllegalArgumentException("not a picture: " + source.getFile()));
                    return;
                }
                // The size reported is the file's full size, not the sampled bitmap's.
                if (mListener != null) mListener.onImageSizeLoaded(width, height);
                setImageBitmap(bitmap);
                mLoaded = true;
                if (mListener != null) mListener.onImageLoaded();
            });
        });
    }
}
