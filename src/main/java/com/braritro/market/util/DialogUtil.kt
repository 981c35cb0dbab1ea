package com.braritro.market.util

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.netease.nis.quicklogin.helper.UnifyUiConfig
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog

/**
 * The app's small explaining dialogs.
 */
object DialogUtil {

    /** Tells what a special follow gives, after one is set. */
    @JvmStatic
    fun showSpecialFollowTip(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("已设为特别关注")
            .setMessage("特别关注的用户发布新动态时，你会第一时间看到。")
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Asks the user to agree to the privacy terms (the content, with its links) before a sign-in
     * goes on; onAgree runs when they agree. type 1 asks before a sign-in other than the one-pass
     * login; uiConfig is the one-pass login page's settings that the terms come from.
     */
    @JvmStatic
    fun showPrivacyDialog(activity: Activity, title: String, content: CharSequence, type: Int = 0,
                          uiConfig: UnifyUiConfig? = null, onAgree: () -> Unit) {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(if (type == 1) "同意并继续" else "同意") { _, _ -> onAgree() }
            .setNegativeButton("不同意", null)
            .show()
        dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
    }

    /** Shows the view as a sheet at the bottom of the screen; answers what dismisses it. */
    @JvmStatic
    fun showDialog(activity: Activity, view: android.view.View, cancelable: Boolean): () -> Unit =
        showCustomDialog(activity, view, cancelable, cancelable, false, false, false)

    /**
     * Shows the view in a frame at the bottom of the screen, as wide as the screen: [fullScreen]
     * also as high, [noDim] leaves the screen behind undimmed, [resizeForKeyboard] lifts it above
     * the keyboard. Answers what dismisses it.
     */
    @JvmStatic
    fun showCustomDialog(
        activity: Activity,
        view: android.view.View,
        cancelable: Boolean,
        cancelOnTouchOutside: Boolean,
        fullScreen: Boolean,
        noDim: Boolean,
        resizeForKeyboard: Boolean,
    ): () -> Unit {
        val dialog = Dialog(activity)
        val frame = FrameLayout(activity)
        frame.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.setContentView(frame)
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                if (fullScreen) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT)
            if (noDim) clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            if (resizeForKeyboard) setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        dialog.show()
        return { if (dialog.isShowing) dialog.dismiss() }
    }
}
