package com.braritro.market.view.base

import android.app.Dialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Shows dialogs for a screen: a dialog is shown and closed with the screen (its fragment manager's host). */
object DialogHelper {
    @JvmStatic
    fun attach(dialog: Dialog, fragmentManager: FragmentManager, tag: String?) {
        dialog.show()
        val host: LifecycleOwner? = fragmentManager.fragments.firstOrNull()?.let { it.parentFragment ?: it.activity }
        val owner: LifecycleOwner = host ?: (dialog.ownerActivity as? LifecycleOwner) ?: return
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                if (dialog.isShowing) dialog.dismiss()
            }
        })
    }
}
