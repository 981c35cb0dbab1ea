/*
 * Shows a modal dialog for a text of at most 48 characters and hands the accepted text to a
 * callback set by the caller. onCreateDialog inflates the layout and creates the binding, and
 * onActivityCreated then uses that binding to wire the buttons, the length counter and the
 * keyboard, so it depends on running second. Touching outside and pressing back are both disabled,
 * so only the two buttons close the dialog.
 */
package com.braritro.market.view.feed.dialog.feed

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import com.braritro.market.R
import com.braritro.market.databinding.LayoutDialogEditBinding
import com.braritro.market.extend.setOnSafeClickListener
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.base.BaseDialogFragment
import com.braritro.market.widget.ToastUtils2

class BlockReasonEditDialog : BaseDialogFragment() {

    private lateinit var binding: LayoutDialogEditBinding

    private var onConfirm: ((String) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = LayoutInflater.from(activity)
        // No parent is given, so the root is not attached here; setView on the builder places it.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.layout_dialog_edit, null, false)
        return AlertDialog.Builder(requireActivity())
            .setTitle("")
            .setView(binding.root)
            .create()
            .apply {
                setCanceledOnTouchOutside(false)
                setCancelable(false)
            }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.hint.setText("编辑通知")
        binding.editText.setHint("最多输入48个字")
        binding.cancelButton.setOnSafeClickListener {
            dismiss()
        }
        binding.okButton.setOnSafeClickListener {
            // Empty text and text over 48 characters each show a toast and leave the dialog open.
            // For example, 50 characters are refused, while exactly 48 are accepted.
            when {
                binding.editText.text.isEmpty() -> ToastUtils2.show(activity, "输入内容不能为空")
                binding.editText.text.length > 48 -> ToastUtils2.show(activity, "输入内容不能超过48个字")
                else -> {
                    // The dialog is dismissed before the callback runs; if no listener was set,
                    // nothing else happens.
                    dismiss()
                    onConfirm?.invoke(binding.editText.text.toString())
                }
            }
        }
        // The keyboard is requested 100 ms later rather than right away.
        binding.editText.postDelayed({
            ContextUtils.showKeyboard(binding.editText)
        }, 100)
        binding.editText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(editable: Editable?) {
                    editable?.run {
                        // Show the length counter only once the limit is exceeded.
                        binding.errorView.isVisible = length > 48
                        // The counter text is refreshed on every change, even while hidden; typing
                        // 50 characters shows "50 / 48".
                        binding.errorView.text = "${length} / 48"
                    }
                }
            }
        )
    }

    fun setOnConfirmListener(listener: ((String) -> Unit)?) {
        onConfirm = listener
    }

    companion object {
        /**
         * Arguments start as an empty Bundle; the confirm listener is supplied separately through
         * setOnConfirmListener.
         */
        fun newInstance(): BlockReasonEditDialog {
            val dialog = BlockReasonEditDialog()
            dialog.arguments = Bundle()
            return dialog
        }
    }
}
