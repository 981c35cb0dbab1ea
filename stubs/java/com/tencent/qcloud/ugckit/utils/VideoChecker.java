package com.tencent.qcloud.ugckit.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;

import java.io.File;

/** Stand-in for the Tencent UGC kit's video check (not served by any registry): a picked video must be a readable file. */
public class VideoChecker {

    public static boolean isVideoDamaged(Context context, TCVideoFileInfo info) {
        if (info == null || info.getFilePath() == null) return true;
        File file = new File(info.getFilePath());
        return !file.isFile() || file.length() == 0;
    }

    public static void showErrorDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
