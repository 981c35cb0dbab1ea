package com.obbevio.mod;

import android.view.View;

import npdcc0.DtcLoader;
import npdcc0.hidden.Hidden0;

public final class Statement$$ExternalSyntheticLambda5 implements View.OnClickListener {
    public final Runnable f$0;

    static {
        DtcLoader.registerNativesForClass(5, Statement$$ExternalSyntheticLambda5.class);
        Hidden0.special_clinit_5_20(Statement$$ExternalSyntheticLambda5.class);
    }

    public Statement$$ExternalSyntheticLambda5(Runnable runnable) {
        f$0 = runnable;
    }

    @Override
    public final native void onClick(View view);
}
