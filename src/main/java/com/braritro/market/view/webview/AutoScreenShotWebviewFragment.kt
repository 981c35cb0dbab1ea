/*
 * A web view screen that shows a loading dialog when opened and closes its activity after the work
 * scheduled through taskRunner runs. Page titles are ignored, and the content view's scroll bar
 * size is set to zero.
 */
package com.braritro.market.view.webview

import android.os.Bundle
import android.webkit.WebView
import com.braritro.market.view.compose.ComposeDialogs
import com.braritro.market.view.compose.LoadingDialog
import com.braritro.market.widget.ToastUtils2

class AutoScreenShotWebviewFragment : NewWebViewFragment() {

    override fun onReceivedTitle(view: WebView?, title: String?) {
        // Page titles are ignored here
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        contentView?.scrollBarSize = 0

        val activity = requireActivity()
        val dialog = ComposeDialogs.showLoadingDialog(activity, "正在生成图片...")
        // The dialog is passed along so that whichever path ends the flow, success or exception,
        // dismisses it.
        taskRunner.runWhenCreated {
            captureScreenshot(this, dialog)
        }
    }

    companion object {

        private fun captureScreenshot(fragment: AutoScreenShotWebviewFragment, dialog: LoadingDialog) {
            try {
                val taskRunner = fragment.taskRunner
                taskRunner.runWhenLoaded { finishAfterCapture(dialog, fragment) }
            } catch (e: Exception) {
                ToastUtils2.showError(fragment.activity, e)
                dialog.dismiss()
            }
        }

        private fun finishAfterCapture(
            dialog: LoadingDialog,
            fragment: AutoScreenShotWebviewFragment
        ) {
            dialog.dismiss()
            fragment.requireActivity().finish()
        }
    }
}
