package com.braritro.market.extend

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.braritro.market.widget.ToastUtils
import helper.PermissionRxHelper
import permission.ListFactory
import rx.Observable

/** Runtime permissions asked with the reason shown to the user. */
object PermissionHelper {

    /**
     * Asks for the permissions that this Android version has (READ_MEDIA_* from 13 on, the
     * storage write before it) and answers once whether all of them were granted.
     */
    @JvmStatic
    fun request(activity: Activity, title: String, message: String, permissions: ArrayList<String>): Observable<Boolean> {
        val asked = permissions.filter {
            when {
                it.startsWith("android.permission.READ_MEDIA_") -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                it == Manifest.permission.WRITE_EXTERNAL_STORAGE -> Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                else -> true
            }
        }
        if (asked.any { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }) {
            ToastUtils.show(activity, "$title: $message")
        }
        return PermissionRxHelper.requestObservable(ListFactory.with(activity).permission(asked))
    }
}
