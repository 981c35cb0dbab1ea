package com.braritro.market.widget

import android.content.Context
import android.widget.Toast

/** A toast of the message; an important one stays longer. */
fun showToast(context: Context, message: String?, important: Boolean = false) {
    Toast.makeText(context, message.orEmpty(), if (important) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
}
