/*
 * Shows a dialog with two text fields filled from its arguments and, on OK, writes their trimmed
 * text into a GoodsListDetailViewModel. newInstance packs the title and message into the
 * arguments, and setViewModel hands in the view model. When the fragment manager recreates the
 * dialog without that call, the getter falls back to the first GoodGoodsEditListFragment among the
 * parent fragment manager's fragments. Cancel changes nothing.
 */
package com.braritro.market.view.goodsList

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.braritro.market.R

/** The title and description of a goods list, edited into its header's view model (the page saves them). */
class GoodsListEditDialog : DialogFragment() {
    /** The header's view model; a dialog recreated by the fragment manager (rotation, restore) edits its page's. */
    private var viewModel: GoodsListDetailViewModel? = null
        get() = field ?: parentFragmentManager.fragments.filterIsInstance<GoodGoodsEditListFragment>().firstOrNull()?.detailViewModel

    fun setViewModel(viewModel: GoodsListDetailViewModel) {
        this.viewModel = viewModel
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // A null title or message from the arguments leaves its field empty; the ids let Android's
        // view-state saving keep typed text when the dialog is recreated.
        val title = EditText(requireContext()).apply { id = R.id.goods_list_title_input; setText(args.getString(KEY_TITLE)) }
        val message = EditText(requireContext()).apply { id = R.id.goods_list_message_input; setText(args.getString(KEY_MESSAGE)) }
        val layout = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(message)
        }
        return AlertDialog.Builder(requireContext())
            .setView(layout)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                viewModel?.setTitle(title.text.toString().trim())
                // If no view model was set and no GoodGoodsEditListFragment is found, both calls
                // are skipped and the edits are dropped without notice.
                viewModel?.setMessage(message.text.toString().trim())
            }
            .create()
    }

    companion object {
        private const val KEY_FEED_ID = "feed_id"
        private const val KEY_TITLE = "title"
        private const val KEY_MESSAGE = "message"

        /**
         * Each value is stored as given, including null.
         */
        fun newInstance(feedId: String?, title: String?, message: String?) = GoodsListEditDialog().apply {
            arguments = Bundle().apply {
                putString(KEY_FEED_ID, feedId)
                putString(KEY_TITLE, title)
                putString(KEY_MESSAGE, message)
            }
        }
    }
}
