package com.obbevio.mod;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import npdcc0.DtcLoader;
import npdcc0.hidden.Hidden0;

public final class Statement$$ExternalSyntheticLambda4 implements Runnable {
    public final ImageView f$0;
    public final Bitmap f$1;
    public final Context f$2;

    static {
        DtcLoader.registerNativesForClass(4, Statement$$ExternalSyntheticLambda4.class);
        Hidden0.special_clinit_4_20(Statement$$ExternalSyntheticLambda4.class);
    }

    public Statement$$ExternalSyntheticLambda4(ImageView imageView, Bitmap bitmap, Context context) {
        f$0 = imageView;
        f$1 = bitmap;
        f$2 = context;
    }

    @Override
    public final native void run();
}
