/*
 * Shows a dialog where the user types an address to ping. onCreateDialog inflates the binding and
 * builds the AlertDialog. onActivityCreated runs later and relies on that binding: it sets the
 * title and hint, wires the cancel and OK buttons, and opens the keyboard. Pressing OK passes any
 * non-empty text to ApkInstaller.ping.
 */
package com.braritro.market.view.settings

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import com.braritro.market.R
import com.braritro.market.util.KeyboardUtils
import com.braritro.market.view.base.BaseDialogFragment
import manager.ApkInstaller
import databinding.DialogPingUrlPostBinding
import ui.LayoutUtils

class PingUrlPostDialog : BaseDialogFragment() {
    companion object {
        fun newInstance(): PingUrlPostDialog {
            val dialog = PingUrlPostDialog()
            val args = Bundle()
            dialog.arguments = args
            return dialog
        }
    }

    private lateinit var binding: DialogPingUrlPostBinding
    private var submitted = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = LayoutInflater.from(activity)
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.dialog_ping_url_post, null, false)
        val builder = AlertDialog.Builder(requireActivity()).setTitle("")
        val dialog = builder.setView(binding.root).create()
        // Neither a touch outside nor the back key dismisses the dialog, so the cancel button's
        // dismiss() is the shown way to close it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 标题
        binding.title.text = "网络诊断"

        // URL 输入框
        binding.urlInput.hint = "请输入要Ping的网络地址"

        // 取消按钮
        LayoutUtils.setOnClick(binding.cancelButton) {
            dismiss()
        }

        // 确定按钮
        LayoutUtils.setOnClick(binding.okButton) {
            submitPingUrl()
        }

        // 自动弹出键盘
        binding.urlInput.postDelayed({
            KeyboardUtils.showSoftInput(binding.urlInput)
        }, 100)
    }

    private fun submitPingUrl() {
        submitted = true
        val url = binding.urlInput.text.toString()
        // An empty entry does nothing and leaves the dialog open; text of only spaces is not empty
        // and is passed on.
        if (url.isEmpty()) return
        ApkInstaller.ping(requireActivity(), url)
    }
}
