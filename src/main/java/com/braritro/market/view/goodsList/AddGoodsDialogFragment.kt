/*
 * Shows an AlertDialog with a text field prefilled from the note argument, and on OK sends the
 * trimmed note with the feed and goods ids through addGoodsList. The row's view model must be
 * passed through setViewModel after newInstance. It is a plain field, so a recreated dialog has
 * none, and then only the server call runs.
 */
package com.braritro.market.view.goodsList

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.braritro.market.R
import com.braritro.market.app.EmptySubscriber
import com.braritro.market.manager.ApiManager
import com.braritro.market.network.Result
import com.braritro.market.util.RxSchedulers
import com.braritro.market.util.RxUtils
import com.braritro.market.widget.ToastUtils2

/**
 * Why a goods goes into a goods list (its note): a new goods is added with it, a goods of the list
 * (isEdit) keeps its place and takes the new note. The row's view model shows the note at once; the
 * editing page then loads the list again.
 */
class AddGoodsDialogFragment : DialogFragment() {
    /**
     * When null, the row is not updated before the server answers.
     */
    private var viewModel: GoodsListItemViewModel? = null

    fun setViewModel(viewModel: GoodsListItemViewModel) {
        this.viewModel = viewModel
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val input = EditText(requireContext()).apply {
            // With an id, the field's typed text is saved and restored with the dialog's view
            // state when it is recreated.
            id = R.id.goods_note_input
            hint = getString(R.string.goods_ranking_item_reason_hint)
            setText(args.getString(KEY_NOTE))
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(KEY_TITLE))
            .setView(input)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ -> save(input.text.toString().trim()) }
            .create()
    }

    private fun save(note: String) {
        val args = requireArguments()
        // The callbacks can arrive after the dialog is gone, when requireContext would throw, so
        // they keep the application context.
        val context = requireContext().applicationContext
        // The editing page is found now, while the dialog is attached. If it is not among this
        // manager's fragments, nothing is reloaded afterwards.
        val page = parentFragmentManager.fragments.filterIsInstance<GoodGoodsEditListFragment>().firstOrNull()
        // The row shows the note at once, and an error does not undo it.
        viewModel?.setNote(note)
        // The map turns the response into its String data, so a failed result goes to onError.
        ApiManager.getInstance().addGoodsList(args.getString(KEY_FEED_ID), args.getString(KEY_GOODS_ID), note, "")
            .map(RxUtils.checkResultToData<String>())
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : EmptySubscriber<String>() {
                override fun onError(e: Throwable) = ToastUtils2.showError(context, e)

                override fun onNext(t: String) {
                    // The server's returned text is shown as is.
                    ToastUtils2.show(context, t)
                    page?.refreshList()
                }
            })
    }

    /**
     * The arguments bundle carries every value, so all of them survive the dialog being recreated.
     */
    companion object {
        private const val KEY_FEED_ID = "feed_id"
        private const val KEY_GOODS_ID = "goods_id"
        private const val KEY_LOGO = "logo"
        private const val KEY_TITLE = "title"
        private const val KEY_NOTE = "note"
        private const val KEY_EDIT = "is_edit"

        /**
         * isEdit defaults to false, for a goods not yet in the list.
         */
        fun newInstance(feedId: String, goodsId: String, logo: String, title: String, note: String, isEdit: Boolean = false) =
            AddGoodsDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_FEED_ID, feedId)
                    putString(KEY_GOODS_ID, goodsId)
                    putString(KEY_LOGO, logo)
                    putString(KEY_TITLE, title)
                    putString(KEY_NOTE, note)
                    putBoolean(KEY_EDIT, isEdit)
                }
            }
    }
}
