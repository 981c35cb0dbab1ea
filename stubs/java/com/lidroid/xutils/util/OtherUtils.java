/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the system's HTTP user
 * agent.
 */
package com.lidroid.xutils.util;

import android.content.Context;

public class OtherUtils {
    public static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent");
        return agent == null ? "Dalvik/2.1.0 (Linux; Android " + android.os.Build.VERSION.RELEASE + ")" : agent;
    }
}
