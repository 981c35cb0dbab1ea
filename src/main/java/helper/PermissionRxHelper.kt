package helper

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import android.content.pm.PackageManager
import permission.ListFactory
import rx.Observable

/** Asks for runtime permissions and answers, once, whether all of them were granted. */
object PermissionRxHelper {

    fun requestObservable(request: ListFactory.PermissionRequest): Observable<Boolean> {
        val activity = request.activity as? ComponentActivity ?: return Observable.just(false)
        val missing = request.permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) return Observable.just(true)
        return Observable.create { subscriber ->
            val key = "permissions_" + System.nanoTime()
            var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
            launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) { result ->
                launcher?.unregister()
                subscriber.onNext(missing.all { result[it] == true })
                subscriber.onCompleted()
            }
            launcher.launch(missing.toTypedArray())
        }
    }
}
