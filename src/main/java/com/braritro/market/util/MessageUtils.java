/*
 * Builds android.os.Message objects that carry a what code, plus an optional Bundle holding one
 * string or int under a key, "message" by default. The what code is 512 when none is given or when
 * 0 is passed to newMessage(int).
 */
package com.braritro.market.util;

import android.os.Bundle;
import android.os.Message;

public class MessageUtils {
    public static Message newMessage() {
        return newMessage(0);
    }

    public static Message newMessage(int what) {
        // Because 0 is replaced by 512, this overload can't produce a message whose what is 0.
        // newMessage(int, Bundle) keeps any what exactly as given.
        if (what == 0) {
            what = 512;
        }
        Message m = new Message();
        m.what = what;

        return m;
    }

    public static Message newMessage(String message) {
        return newMessage(512, message);
    }

    public static Message newMessage(int what, String message) {
        return newMessage(what, "message", message);
    }

    public static Message newMessage(int what, String name, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(name, message);
        return newMessage(what, bundle);
    }

    public static Message newMessage(int what, String name, int message) {
        Bundle bundle = new Bundle();
        bundle.putInt(name, message);
        return newMessage(what, bundle);
    }

    public static Message newMessage(int what, Bundle bundle) {
        Message m = new Message();
        m.what = what;
        if (bundle != null) {
            m.setData(bundle);
        }

        return m;
    }
}
