package com.qq.e.comm.managers.setting;

/** Stand-in for the GDT ad SDK's global settings (not served by any registry): it keeps nothing. */
public class GlobalSetting {

    public static void setAgreePrivacyStrategy(boolean agree) {
    }

    public static void setAgreeReadAndroidId(boolean agree) {
    }

    public static void setAgreeReadDeviceId(boolean agree) {
    }

    public static void setPersonalizedState(int state) {
    }
}
