package com.braritro.market.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.braritro.market.widget.CopyDialogClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Screen helpers: sizes in pixels, the theme's action bar colours, toasts and dialogs, the
 * keyboard, list positions, and the temporary photo files of the image picker and cropper.
 */
public class UiUtils {

    /** Request codes of the image picker and of the cropper. */
    public static final int REQUEST_PICK_IMAGE = 9162;
    public static final int REQUEST_CROP_IMAGE = 6709;

    public static int getStatusBarHeight(Context context) {
        return ContextUtils.getStatusBarHeight(context);
    }

    /** The activity of a context (a view's context may wrap it), or null. */
    public static Activity getActivity(Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Shows the app in a language ("system": the system's, else a language tag such as "en"). */
    public static void changeLanguage(Context context, String language) {
        java.util.Locale locale = "system".equals(language)
                ? android.content.res.Resources.getSystem().getConfiguration().getLocales().get(0)
                : java.util.Locale.forLanguageTag(language);
        java.util.Locale.setDefault(locale);
        android.content.res.Configuration config = new android.content.res.Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Applies the language that the settings stored ("language": system, zh-CN or en) to the app
     * now and to each screen as it is created, so that a change holds from the next screen on.
     */
    public static void applyStoredLanguage(android.app.Application app) {
        changeLanguage(app, storedLanguage());
        app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, android.os.Bundle savedInstanceState) {
                changeLanguage(activity, storedLanguage());
            }

            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, android.os.Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    private static String storedLanguage() {
        return com.braritro.market.manager.DataManager.getInstance().getPreferencesString("language", "system");
    }

    /** Tints the view's background with the colour. */
    /** A picture of the view as shown, 1/scale of its size (a mutable bitmap; 1x1 before layout). */
    public static android.graphics.Bitmap takeScaledSnapshot(View view, int scale) {
        int width = Math.max(1, view.getWidth() / scale);
        int height = Math.max(1, view.getHeight() / scale);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.scale(1f / scale, 1f / scale);
        view.draw(canvas);
        return bitmap;
    }

    public static void tintBackground(View view, int color) {
        view.setBackgroundTintList(android.content.res.ColorStateList.valueOf(color));
    }

    /** A list position that no longer stands for an item (RecyclerView.NO_POSITION). */
    public static boolean isInvalidPosition(int position) {
        return position < 0;
    }

    public static int getPixels(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getActionBarSize(Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return getPixels(56);
    }

    public static int getTabBarSize(Context context) {
        return getPixels(48);
    }

    /** The theme's action bar colour (android:colorPrimary), else the default one. */
    public static int getActionBarColor(Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorPrimary, tv, true)
                && tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return tv.data;
        }
        return context.getResources().getColor(R.color.actionbar_default_color);
    }

    /** The status bar colour: the action bar colour a fifth darker. */
    public static int getActionBarIndicatorColor(Context context) {
        return scale(getActionBarColor(context), 0.8f);
    }

    /** The pressed colour: the action bar colour a fifth lighter. */
    public static int getActionBarLightColor(Context context) {
        int c = getActionBarColor(context);
        return Color.rgb(lighten(Color.red(c)), lighten(Color.green(c)), lighten(Color.blue(c)));
    }

    private static int lighten(int v) {
        return v + (255 - v) / 5;
    }

    private static int scale(int c, float f) {
        return Color.rgb((int) (Color.red(c) * f), (int) (Color.green(c) * f), (int) (Color.blue(c) * f));
    }

    /** plain in its colour, then highlight in its own. */
    public static CharSequence getColorSpannableText(String plain, int plainColor, String highlight, int highlightColor) {
        SpannableStringBuilder sb = new SpannableStringBuilder(plain);
        sb.setSpan(new ForegroundColorSpan(plainColor), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = sb.length();
        sb.append(highlight);
        sb.setSpan(new ForegroundColorSpan(highlightColor), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    public static Drawable getCompoundDrawable(Context context, int resId) {
        Drawable d = context.getResources().getDrawable(resId, null);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }

    public static void showToast(Context context, int resId, Object... formatArgs) {
        Toast.makeText(context, context.getString(resId, formatArgs), Toast.LENGTH_SHORT).show();
    }

    public static void showBottomToast(Context context, int resId, Object... formatArgs) {
        showBottomToast(context, context.getString(resId, formatArgs));
    }

    public static void showBottomToast(Context context, String message) {
        showBottomToast(context, message, Toast.LENGTH_SHORT);
    }

    /** duration: a Toast length, or a time in ms (over 2000 is the long toast). */
    public static void showBottomToast(Context context, String message, int duration) {
        int length = duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, message, length);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, getPixels(64));
        toast.show();
    }

    public static void showNetworkErrorToast(Context context) {
        showBottomToast(context, R.string.msg_network_error);
    }

    public static AlertDialog createSimpleDialog(Context context, String message) {
        return createSimpleDialog(context, message, null);
    }

    public static AlertDialog createSimpleDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        return createSimpleDialog(context, message, android.R.string.ok, listener);
    }

    public static AlertDialog createSimpleDialog(Context context, String message, int positiveText, DialogInterface.OnClickListener listener) {
        return createSimpleDialog(context, message, positiveText, android.R.string.cancel, listener);
    }

    /** A message with a positive button and, when there is a listener, a negative one. */
    public static AlertDialog createSimpleDialog(Context context, String message, int positiveText, int negativeText,
                                                 DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(positiveText, listener);
        if (listener != null) builder.setNegativeButton(negativeText, listener);
        return builder.create();
    }

    public static ProgressDialog createLoadingDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }

    /** A dialog offering to copy the text or open one of its links. */
    public static void openContentDialog(Context context, CharSequence text, URLSpan[] urls, CopyDialogClickListener listener) {
        int count = urls == null ? 0 : urls.length;
        CharSequence[] items = new CharSequence[count + 1];
        items[0] = context.getString(R.string.btn_copy_text);
        for (int i = 0; i < count; i++) items[i + 1] = urls[i].getURL();
        listener.setContent(text, urls);
        new AlertDialog.Builder(context).setItems(items, listener).show();
    }

    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void openKeyboard(View view) {
        showKeyboard(view);
    }

    /** Whether the text of the view is longer than the view, so that it can scroll. */
    public static boolean canVerticalScroll(android.widget.EditText editText) {
        return editText.canScrollVertically(1) || editText.canScrollVertically(-1);
    }

    public static void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Whether the last item is shown and its bottom is inside the list. */
    public static boolean isListViewBottom(AbsListView listView) {
        int count = listView.getCount();
        if (count == 0 || listView.getLastVisiblePosition() < count - 1) return false;
        View last = listView.getChildAt(listView.getChildCount() - 1);
        return last == null || last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    /** Makes a list as high as all its rows, for a list inside a scroll view. */
    public static void setListViewHeightByItem(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int height = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth() : getScreenWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        listView.getLayoutParams().height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.requestLayout();
    }

    /** The height of the window's content area (below the status bar). */
    public static int getWindowContentHeight(Window window) {
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.height() > 0 ? rect.height() : Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static String getTmpPhotoPath() {
        return AppHelper.getCacheDirPath() + "/tmp_photo.jpg";
    }

    public static File getTmpPhotoFile() {
        return new File(getTmpPhotoPath());
    }

    public static String getTmpCropPath() {
        return AppHelper.getCacheDirPath() + "/tmp_crop.jpg";
    }

    /** Opens the system image picker; the answer comes back with REQUEST_PICK_IMAGE. */
    public static void showImagePicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.title_choose_picture)), REQUEST_PICK_IMAGE);
    }

    /** Opens the system cropper for a square avatar into getTmpCropPath(). */
    public static void startImageZoom(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*")
                .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra("outputX", 200).putExtra("outputY", 200)
                .putExtra("output", Uri.fromFile(new File(getTmpCropPath())));
        activity.startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    /** Copies a picked image into getTmpPhotoPath(), scaled to at most 1280 pixels a side. */
    public static boolean cropImage(Context context, Uri uri) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = android.graphics.BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) return false;
        float scale = Math.min(1f, 1280f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        try (FileOutputStream out = new FileOutputStream(getTmpPhotoFile())) {
            return scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Writes a drawable as a PNG file of the cache folder. */
    public static boolean saveDrawableToDisk(Drawable drawable, String fileName) throws IOException {
        if (drawable == null) return false;
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(FileUtils.getCachePathFile(fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Whether the list is scrolled away from its top, so that it can still move down. */
    public static boolean canScrollDown(View view) {
        return view.canScrollVertically(-1);
    }

    /** Jumps a list back to its first item. */
    public static void fastScrollToTop(androidx.recyclerview.widget.RecyclerView recyclerView) {
        recyclerView.scrollToPosition(0);
    }

    /** The view that shows a toolbar's title, or null before the title is set. */
    public static android.widget.TextView getToolbarTitleView(androidx.appcompat.widget.Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof android.widget.TextView && android.text.TextUtils.equals(((android.widget.TextView) child).getText(), toolbar.getTitle())) {
                return (android.widget.TextView) child;
            }
        }
        return null;
    }
}
