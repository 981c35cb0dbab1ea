package com.obbevio.mod;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;

import npdcc0.DtcLoader;
import npdcc0.hidden.Hidden0;

public class Statement {

    private static final ExecutorService imageLoaderExecutor = null;
    private static boolean isDialogShown;

    // Registers the native methods and runs the native class initializer.
    static {
        DtcLoader.registerNativesForClass(6, Statement.class);
        Hidden0.special_clinit_6_10(Statement.class);
    }

    public static native void showModsDialog(Context context);

    private static native void loadImage(Context context, ImageView imageView);

    static native void _lambda$loadImage$4(SharedPreferences preferences, ImageView imageView, Context context);

    public static native Bitmap getRoundedCornerBitmap(Bitmap bitmap, int dp);

    public static native boolean isDarkTheme(Context context);

    private static native int getDynamicColor(Context context, String colorName, int defaultValue);

    private static native int dpToPx(Context context, int dp);

    private static native TextView createTextView(Context context, String text, float textSize, boolean isBold,
            int marginTop, int marginBottom, int alignment,
            int gravity, int maxLines, int color);

    private static native Button createButton(Context context, String text, int backgroundColor, boolean isPrimary,
            Runnable onClick);

    static native void _lambda$showModsDialog$0(Context context, Dialog dialog);

    static native void _lambda$showModsDialog$1(SharedPreferences preferences, Dialog dialog);

    public static native void $r8$lambda$1masqMmnVK1_xRyeRxSpm2z91v4(Dialog dialog);

    static native void _lambda$createButton$2(Runnable action, View view);

    static native void _lambda$loadImage$3(ImageView imageView, Bitmap bitmap, Context context);
}
