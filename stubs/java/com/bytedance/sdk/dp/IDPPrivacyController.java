package com.bytedance.sdk.dp;

/** Stand-in for the content SDK's privacy controller (not served by any registry): what the SDK may read. */
public abstract class IDPPrivacyController {

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public String getAndroidId() {
        return null;
    }
}
