/*
 * Stand-in for the Douyin (TikTok China) OpenSDK sign-in, which no registry serves: the called
 * members only; a sign-in is refused (handleIntent reports the intent as an error).
 */
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {
    public static class Response extends BaseResp {
        public String authCode;

        @Override
        public int getType() {
            return 2;
        }
    }
}
