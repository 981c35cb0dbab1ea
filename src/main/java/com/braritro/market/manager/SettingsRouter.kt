package com.braritro.market.manager

import android.content.Intent
import androidx.fragment.app.Fragment

/** Pages opened for their result. */
object SettingsRouter {
    /** Picks a picture (type 1) for the fragment; its result comes back with requestCode. */
    @JvmStatic
    fun openForResult(fragment: Fragment?, type: Int, extra: String?, requestCode: Int) {
        fragment ?: return
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        fragment.startActivityForResult(Intent.createChooser(intent, extra), requestCode)
    }
}
