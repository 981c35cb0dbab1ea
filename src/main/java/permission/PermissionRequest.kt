package permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import java.util.concurrent.atomic.AtomicInteger

/** Hears whether runtime permissions were granted (all of them) or denied (some of them). */
interface PermissionCallback {
    /** all: whether every asked permission is granted. */
    fun onGranted(list: MutableList<String>?, all: Boolean)

    /** never: whether one was denied for good ("don't ask again"). */
    fun onDenied(list: MutableList<String>?, never: Boolean)
}

/**
 * Asks for runtime permissions from an activity: `PermissionRequest.with(activity).permission(...)
 * .request(callback)`; those already granted are not asked again.
 */
class PermissionRequest private constructor(private val activity: Activity?) {
    private val permissions = mutableListOf<String>()

    fun permission(vararg names: String): PermissionRequest = apply { permissions += names }

    fun request(callback: PermissionCallback) {
        val activity = activity ?: return
        val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            callback.onGranted(permissions.toMutableList(), true)
            return
        }
        val host = activity as? ComponentActivity ?: run {
            callback.onDenied(missing.toMutableList(), false)
            return
        }
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        launcher = host.activityResultRegistry.register("permissions_" + KEYS.incrementAndGet(),
            ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher?.unregister()
            val denied = missing.filter { result[it] != true }
            if (denied.isEmpty()) {
                callback.onGranted(permissions.toMutableList(), true)
            } else {
                val never = denied.any { !activity.shouldShowRequestPermissionRationale(it) }
                callback.onDenied(denied.toMutableList(), never)
            }
        }
        launcher.launch(missing.toTypedArray())
    }

    companion object {
        private val KEYS = AtomicInteger()

        @JvmStatic
        fun with(activity: Activity?): PermissionRequest = PermissionRequest(activity)
    }
}
