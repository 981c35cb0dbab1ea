package permission

import android.app.Activity

/** Builds a request for runtime permissions from an activity. */
object ListFactory {

    fun with(activity: Activity?): PermissionRequest = PermissionRequest(activity, emptyList())

    class PermissionRequest(val activity: Activity?, val permissions: List<String>) {
        fun permission(permissions: List<String>): PermissionRequest = PermissionRequest(activity, permissions)
    }
}
