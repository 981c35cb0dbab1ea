package com.braritro.market.view.feed.post

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.braritro.market.R
import com.braritro.market.event.AlbumDeletedEvent
import com.braritro.market.event.FeedReplyDeleteEvent
import com.braritro.market.manager.DataManager
import com.braritro.market.model.Album
import com.braritro.market.model.FeedReply
import com.braritro.market.util.RxSchedulers
import com.braritro.market.util.RxUtils
import com.braritro.market.view.base.BaseDialogFragment
import com.braritro.market.widget.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * Asks to confirm deleting a reply or an album; on confirm deletes it through the API and tells
 * the pages that show it (FeedReplyDeleteEvent, AlbumDeletedEvent).
 */
class ConfirmDeleteDialog : BaseDialogFragment() {

    private var reply: FeedReply? = null
    private var album: Album? = null

    fun setFeedReply(reply: FeedReply) {
        this.reply = reply
    }

    fun setAlbum(album: Album) {
        this.album = album
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString("title"))
            .setMessage(args.getString("message"))
            .setPositiveButton(R.string.str_dialog_confirm) { _, _ -> delete() }
            .setNegativeButton(R.string.str_dialog_cancel, null)
            .create()
    }

    private fun delete() {
        val context = requireContext().applicationContext
        val reply = reply
        val album = album
        val request = when {
            reply != null -> DataManager.getInstance().deleteReply(reply.id)
            album != null -> DataManager.getInstance().deleteAlbum(album.id)
            else -> return
        }
        request.compose(RxSchedulers.ioToMain()).map(RxUtils.checkResultToData<String>())
            .subscribe({
                EventBus.getDefault().post(if (reply != null) FeedReplyDeleteEvent(reply) else AlbumDeletedEvent(album!!.id))
            }) { ToastUtils.showError(context, it) }
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String, message: String) = ConfirmDeleteDialog().apply {
            arguments = Bundle().apply {
                putString("title", title)
                putString("message", message)
            }
        }
    }
}
