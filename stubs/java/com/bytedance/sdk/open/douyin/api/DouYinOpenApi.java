/*
 * Stand-in for the Douyin (TikTok China) OpenSDK sign-in, which no registry serves: the called
 * members only; a sign-in is refused (handleIntent reports the intent as an error).
 */
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;

public interface DouYinOpenApi {
    boolean handleIntent(Intent intent, IApiEventHandler handler);
}
