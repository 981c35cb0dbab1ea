package com.braritro.market.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.braritro.market.widget.SquareImageView;
import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * A square image view whose GIF plays once: the callback hears when a GIF has loaded and when it
 * has played, so that a grid can play its GIFs one after another.
 */
public class ControlGifImageView extends SquareImageView {

    public interface Callback {
        void onGifLoaded();

        void onGifDisplayFinish();
    }

    private Callback mCallback;

    private final Animatable2Compat.AnimationCallback mAnimationCallback = new Animatable2Compat.AnimationCallback() {
        @Override
        public void onAnimationEnd(Drawable drawable) {
            if (mCallback != null) mCallback.onGifDisplayFinish();
        }
    };

    public ControlGifImageView(Context context) {
        super(context);
    }

    public ControlGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable instanceof GifDrawable) {
            GifDrawable gif = (GifDrawable) drawable;
            gif.setLoopCount(1);
            gif.unregisterAnimationCallback(mAnimationCallback);
            gif.registerAnimationCallback(mAnimationCallback);
            if (mCallback != null) mCallback.onGifLoaded();
        }
    }
}
