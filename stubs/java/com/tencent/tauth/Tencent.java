/*
 * Stand-in for QQ Connect (com.tencent.tauth.Tencent), a share and sign-in service that can't be
 * had: a share to QQ is refused through the caller's own listener (onError).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) listener.onError(new UiError(-6, "QQ 分享不可用", "QQ Connect is not available"));
    }
}
