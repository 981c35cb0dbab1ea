/*
 * Shows a download-progress dialog whose Compose content reads from UpgradeDownloadViewModel. A
 * listener registered in onCreate and unregistered in onDestroy passes each DownloadEvent to the
 * view model. It then closes the dialog once the resulting downloadState reports success. The
 * companion show() adds a new instance to the activity's support fragment manager with no tag.
 */
package com.braritro.market.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.braritro.market.model.DownloadState
import com.braritro.market.util.DownloadEventListener
import com.braritro.market.view.base.BaseDialogFragment
import event.DownloadEvent
import extensions.requireAppCompatActivity
import manager.ApkInstaller

class UpgradeDownloadDialog : BaseDialogFragment() {

    private val viewModel by viewModels<UpgradeDownloadViewModel>()

    /**
     * Lives from onCreate to onDestroy, so events reach the view model even before onCreateDialog
     * builds the view.
     */
    private val downloadListener = object : DownloadEventListener() {
        override fun onEvent(event: DownloadEvent) {
            viewModel.onDownloadEvent(event)
            // The event is applied first so this check sees the updated state;
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the host
            // has saved its state.
            viewModel.downloadState?.takeIf(DownloadState::isSuccess)?.let {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        downloadListener.register()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val builder = AlertDialog.Builder(activity)

        builder.setTitle("下载中")

        val view = ComposeView(requireActivity()).apply {
            setContent {
                UpgradeDownloadContent(viewModel = viewModel)
            }
        }

        builder.setView(view)
        // The empty listener still closes the dialog, while downloadListener keeps forwarding
        // events.
        builder.setPositiveButton("后台下载") { _, _ -> }
        builder.setNegativeButton("取消") negative@{ _, _ ->
            viewModel.downloadState?.takeIf { it.isSuccess }?.let { state ->
                ApkInstaller.install(requireActivity(), state.url)
            }
        }

        return builder.create()
    }

    override fun onDestroy() {
        super.onDestroy()

        downloadListener.unregister()
    }

    companion object {
        @JvmStatic
        fun show(activity: Activity) {
            val fragment: BaseDialogFragment = UpgradeDownloadDialog()
            val fragmentManager = activity.requireAppCompatActivity().supportFragmentManager
            fragment.show(fragmentManager, null)
        }
    }
}
