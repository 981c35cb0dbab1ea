/*
 * Shows a dialog for importing a shared document by link. The input starts filled from the
 * clipboard text, run through the same URL extraction used on submit. Confirming takes the last
 * path segment of the entered URL as the share token and passes it to KsDocImporter. The result
 * pair reaches the caller only through the callback given to setOutputCallback. onCreateDialog
 * inflates the binding that onActivityCreated later fills, so the two must run in that order.
 */
package com.braritro.market.ksdoc

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingUtil
import com.braritro.market.R
import com.braritro.market.util.ClipboardUtils
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.UrlConstants
import com.braritro.market.view.base.BaseDialogFragment
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.ClipboardHelper
import docs.KsDocImporter
import ui.LayoutUtils
import databinding.ImportDialogBinding

/**
 * 金山文档导入对话框
 */
@StabilityInferred(parameters = 0)
class ImportDialog : BaseDialogFragment() {

    private lateinit var binding: ImportDialogBinding
    private var outputCallback: ((Pair<String, String>) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layout = LayoutInflater.from(activity)
        // The binding is created here and read later by onActivityCreated and submitImport.
        binding = DataBindingUtil.inflate(layout, R.layout.import_dialog, null, false)
        val builder = AlertDialog.Builder(requireActivity()).setTitle("")
        val dialog = builder.setView(binding.root).create()
        dialog.setCanceledOnTouchOutside(false)
        // Outside touches and back presses are both disabled, so only the buttons close the
        // dialog.
        isCancelable = false
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.title.text = "导入金山文档"
        binding.urlInput.hint = "此处输入金山文档分享链接"
        binding.tutorialButton.text = "查看教程"
        binding.tutorialButton.visibility = View.VISIBLE
        LayoutUtils.setThrottledClickListener(binding.leftTextLayout) {
            ActionManagerCompat.openUrl(context, UrlConstants.getTutorialUrl())
        }

        val url = ClipboardHelper.getClipText(requireActivity())
        val displayText = ClipboardUtils.extractUrl(requireActivity(), url)
        binding.urlInput.setText(displayText)

        LayoutUtils.setThrottledClickListener(binding.cancelButton) {
            dismiss()
        }

        LayoutUtils.setThrottledClickListener(binding.okButton) {
            submitImport()
        }

        binding.urlInput.postDelayed({ ContextUtils.showKeyboard(binding.urlInput) }, 100)
    }

    private fun submitImport() {
        // The dialog is dismissed before the link is checked, so an empty link closes it silently
        // and nothing is imported.
        dismiss()
        val url = ClipboardUtils.extractUrl(requireActivity(), binding.urlInput.text.toString())
        if (url.isEmpty()) return

        val uri = Uri.parse(url)
        // For a path ending in /l/abc the token is abc. A URL with no path segments gives null,
        // and orEmpty turns it into an empty token that is still passed to the importer.
        val shareToken = uri.lastPathSegment
        KsDocImporter.importDocument(requireActivity(), shareToken.orEmpty()) { result ->
            outputCallback?.invoke(result)
        }
    }

    fun setOutputCallback(output: (Pair<String, String>) -> Unit) {
        this.outputCallback = output
    }

    companion object {
        fun newInstance(): ImportDialog {
            val dialog = ImportDialog()
            dialog.arguments = Bundle()
            return dialog
        }
    }
}
