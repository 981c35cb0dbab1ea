/*
 * Dialog fragment whose onCreateDialog returns the dialog built by BaseDialogFragment without
 * changing it.
 */
package com.braritro.market.view.goodsList

import android.app.Dialog
import android.os.Bundle
import com.braritro.market.view.base.BaseDialogFragment

class AddToGoodsListDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The base class builds the dialog, and savedInstanceState is passed on to it unchanged.
        val dialog = super.onCreateDialog(savedInstanceState)

        return dialog
    }

    companion object
}
