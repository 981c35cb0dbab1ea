/*
 * Stand-in for the Douyin (TikTok China) OpenSDK sign-in, which no registry serves: the called
 * members only; a sign-in is refused (handleIntent reports the intent as an error).
 */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi() {
            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                handler.onErrorIntent(intent);
                return false;
            }
        };
    }
}
