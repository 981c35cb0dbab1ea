package com.obbevio.mod;

import android.app.Dialog;
import android.content.Context;

import npdcc0.DtcLoader;
import npdcc0.hidden.Hidden0;

public final class Statement$$ExternalSyntheticLambda1 implements Runnable {
    public final Context f$0;
    public final Dialog f$1;

    static {
        DtcLoader.registerNativesForClass(1, Statement$$ExternalSyntheticLambda1.class);
        Hidden0.special_clinit_1_20(Statement$$ExternalSyntheticLambda1.class);
    }

    public Statement$$ExternalSyntheticLambda1(Context context, Dialog dialog) {
        f$0 = context;
        f$1 = dialog;
    }

    @Override
    public final native void run();
}
