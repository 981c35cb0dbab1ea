package com.beizi.fusion;

import android.content.Context;

/** Stand-in for the Beizi ad SDK's entry point (not served by any registry): init does nothing. */
public class BeiZis {

    public static void init(Context context, String appId) {
    }
}
