package com.braritro.market.util;

import android.os.Environment;

/** The state of the shared (external) storage. */
public class StorageUtil {
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
