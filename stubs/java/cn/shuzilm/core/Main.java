package cn.shuzilm.core;

import android.content.Context;

/**
 * Stand-in for the Shuzilm device-id SDK (not served by any registry): there is no device-id
 * service, so the device id and the session id it answers are absent (empty).
 */
public class Main {

    public interface Listener {
        void handler(String id);
    }

    public static void init(Context context, String apiKey, boolean isDev) {
    }

    public static void setConfig(String key, String value) {
    }

    public static void getQueryID(Context context, String channel, String id, boolean getId, Listener listener) {
        listener.handler("");
    }

    public static void onEvent(Context context, String event, String requestId, int type, Listener listener) {
        listener.handler("");
    }

    public static String getTraceInfo(Context context) {
        return "no device-id service";
    }
}
