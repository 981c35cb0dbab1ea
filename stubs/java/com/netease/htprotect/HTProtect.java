package com.netease.htprotect;

import android.content.Context;

import com.netease.htprotect.callback.HTPCallback;
import com.netease.htprotect.result.AntiCheatResult;

/**
 * Stand-in for NetEase's HTProtect anti-fraud SDK (not served by any registry): init answers, but
 * there is no anti-fraud service, so a token is absent (AntiCheatResult.NO_SERVICE).
 */
public class HTProtect {

    public static void init(Context context, String productId, HTPCallback callback, HTProtectConfig config) {
        callback.onReceive(AntiCheatResult.NO_SERVICE, "no anti-fraud service");
    }

    public static AntiCheatResult getToken(int timeout, String businessId) {
        return new AntiCheatResult("", AntiCheatResult.NO_SERVICE, "no anti-fraud service");
    }
}
