/*
 * Shows a confirmation dialog whose confirm and neutral buttons both run the caller's onConfirm
 * callback. The neutral button first sets the download_only_when_wifi preference to false, and
 * cancel does nothing.
 */
package com.braritro.market.widget

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.braritro.market.R
import com.braritro.market.view.base.BaseDialogFragment
import com.braritro.market.manager.ApiManager

class WifiDownloadIntentDialog : BaseDialogFragment() {

    /**
     * Not stored in arguments, so if the system recreates the fragment this is null and both
     * confirm buttons just close the dialog.
     */
    @JvmField
    var onConfirm: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireActivity())
            .setMessage(R.string.toast_update_wifiratio)
            .setPositiveButton(R.string.action_confirm) { _, _ ->
                onConfirm?.invoke()
            }
            .setNeutralButton("不再提示") { _, _ ->
                ApiManager.getInstance().edit().putBoolean("download_only_when_wifi", false).apply()
                onConfirm?.invoke()
            }
            .setNegativeButton(R.string.action_cancel) { _, _ -> }
            .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(): WifiDownloadIntentDialog {
            return WifiDownloadIntentDialog().apply {
                arguments = Bundle()
            }
        }
    }
}
