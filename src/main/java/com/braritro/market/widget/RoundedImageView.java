package com.braritro.market.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * A rounded (or oval) image view, with the image loader callback that shows a loaded avatar in it.
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BitmapLoadCallBack<ImageView> getRoundedBitmapLoadCallBack() {
        return new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                container.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                if (drawable != null) container.setImageDrawable(drawable);
            }
        };
    }

    /** The border width in pixels, as the app's callers give it (the library's int form takes a dimension resource). */
    @Override
    public void setBorderWidth(int width) {
        setBorderWidth((float) width);
    }

    public void setMutateBackground(boolean mutate) {
        mutateBackground(mutate);
    }
}
