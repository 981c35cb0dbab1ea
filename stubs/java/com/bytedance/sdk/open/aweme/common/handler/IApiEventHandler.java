/*
 * Stand-in for the Douyin (TikTok China) OpenSDK sign-in, which no registry serves: the called
 * members only; a sign-in is refused (handleIntent reports the intent as an error).
 */
package com.bytedance.sdk.open.aweme.common.handler;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public interface IApiEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);

    void onErrorIntent(Intent intent);
}
