/*
 * Shows a confirm dialog whose texts travel in the fragment's arguments bundle: newInstance writes
 * them and onCreateDialog reads them back into an AlertDialog. The confirm action is not in the
 * bundle. It is set on the instance through any of the three setters and runs from the positive
 * button.
 */
package com.braritro.market.view.feed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.braritro.market.R
import com.braritro.market.view.base.BaseDialogFragment

/**
 * Asks to confirm an action: a title (left out when empty), a message, and confirm / cancel
 * buttons. The action runs only on confirm.
 */
class ConfirmDialog : BaseDialogFragment() {

    /**
     * Null means the confirm button only closes the dialog.
     */
    private var onConfirm: Runnable? = null

    fun setOnOkRunnable(runnable: Runnable?) {
        onConfirm = runnable
    }

    /**
     * Each setter writes the same field, so whichever one is called last decides the action.
     */
    fun setOnConfirmListener(listener: Runnable?) = setOnOkRunnable(listener)

    fun setOnConfirm(action: () -> Unit) = setOnOkRunnable(Runnable(action))

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // A null confirm or cancel text falls back to the string resource. The cancel button has
        // no listener, so it only closes the dialog.
        val builder = AlertDialog.Builder(requireContext())
            .setMessage(args.getString(KEY_MESSAGE))
            .setPositiveButton(args.getString(KEY_CONFIRM) ?: getString(R.string.str_dialog_confirm)) { _, _ ->
                onConfirm?.run()
            }
            .setNegativeButton(args.getString(KEY_CANCEL) ?: getString(R.string.str_dialog_cancel), null)
        // The title is set only when it is neither null nor empty, so passing "" gives a dialog
        // without a title.
        args.getString(KEY_TITLE)?.takeIf { it.isNotEmpty() }?.let { builder.setTitle(it) }
        return builder.create()
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_MESSAGE = "message"
        private const val KEY_CONFIRM = "confirm"
        private const val KEY_CANCEL = "cancel"

        /**
         * JvmOverloads gives Java callers versions taking two, three or four arguments. Texts left
         * null are stored as null, and onCreateDialog then uses the default labels.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            title: String?, message: String?, confirmText: String? = null, cancelText: String? = null,
        ) = ConfirmDialog().apply {
            arguments = Bundle().apply {
                putString(KEY_TITLE, title)
                putString(KEY_MESSAGE, message)
                putString(KEY_CONFIRM, confirmText)
                putString(KEY_CANCEL, cancelText)
            }
        }

        /**
         * The same as newInstance, but every one of the four arguments must be passed.
         */
        @JvmStatic
        fun create(title: String?, message: String?, confirmText: String?, cancelText: String?) =
            newInstance(title, message, confirmText, cancelText)
    }
}
