package com.braritro.market.view.base

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Hosts a ready-made dialog in a fragment, so that it closes with its host. A host recreated by
 * the system has no dialog left and closes itself.
 */
class DialogHostFragment : AppCompatDialogFragment() {
    var hostedDialog: Dialog? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        hostedDialog ?: super.onCreateDialog(savedInstanceState).also { showsDialog = false; dismissAllowingStateLoss() }
}

fun Dialog.show(fragmentManager: FragmentManager, tag: String?) {
    DialogHostFragment().also { it.hostedDialog = this }.show(fragmentManager, tag)
}

fun Dialog.showAllowingStateLoss(fragmentManager: FragmentManager, tag: String?) {
    fragmentManager.beginTransaction()
        .add(DialogHostFragment().also { it.hostedDialog = this }, tag)
        .commitAllowingStateLoss()
}
