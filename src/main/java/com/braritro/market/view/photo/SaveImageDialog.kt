/*
 * A dialog with a single item that saves one picture. newInstance puts the photo list, the
 * position and the feed into the arguments. onCreateDialog reads back the item at that position
 * and, when the item is tapped, hands its url to PhotoUtils.savePhoto.
 */
package com.braritro.market.view.photo

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.braritro.market.R
import com.braritro.market.model.Feed
import com.braritro.market.util.PhotoUtils

/** Saves the picture at position of a feed's pictures. */
class SaveImageDialog : DialogFragment() {

    companion object {
        fun newInstance(photos: List<PhotoItem>, position: Int, feed: Feed?) = SaveImageDialog().apply {
            arguments = bundleOf("photos" to ArrayList(photos), "position" to position, "feed" to feed)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The photo is read from the arguments each time the dialog is built, so it is still found
        // after the dialog is recreated.
        val photo = requireArguments().getParcelableArrayList<PhotoItem>("photos")!![requireArguments().getInt("position")]
        return AlertDialog.Builder(requireContext())
            .setItems(arrayOf(getString(R.string.cool_pic_save_image))) { _, _ -> PhotoUtils.savePhoto(photo.url) }
            .create()
    }
}
