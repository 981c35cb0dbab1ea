package com.obbevio.mod;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import npdcc0.DtcLoader;
import npdcc0.hidden.Hidden0;

public final class Statement$$ExternalSyntheticLambda0 implements Runnable {
    public final SharedPreferences f$0;
    public final ImageView f$1;
    public final Context f$2;

    static {
        DtcLoader.registerNativesForClass(0, Statement$$ExternalSyntheticLambda0.class);
        Hidden0.special_clinit_0_20(Statement$$ExternalSyntheticLambda0.class);
    }

    public Statement$$ExternalSyntheticLambda0(SharedPreferences preferences, ImageView imageView, Context context) {
        f$0 = preferences;
        f$1 = imageView;
        f$2 = context;
    }

    @Override
    public final native void run();
}
