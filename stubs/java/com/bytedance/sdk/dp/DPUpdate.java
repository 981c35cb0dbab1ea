package com.bytedance.sdk.dp;

/** Stand-in for the content SDK's runtime settings (not served by any registry). */
public class DPUpdate {

    private static boolean personalRec = true;

    public static void setPersonalRec(boolean enable) {
        personalRec = enable;
    }

    public static boolean isPersonalRec() {
        return personalRec;
    }
}
