/*
 * Gives a dialog a transparent window background; when the dialog has no window, the safe call
 * leaves it untouched.
 */
package com.braritro.market.view.compose

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import kotlinx.coroutines.CoroutineScope

// Makes the dialog window background transparent.
private suspend fun CoroutineScope.clearDialogBackground(dialog: Dialog) {
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
}
