package viewmodel

import android.content.Context
import consent.PermissionInfo

/** What a row of the privacy screen shows of its permission. */
class PermissionItemViewModel(private val context: Context?) {

    var info: PermissionInfo? = null

    val title: String
        get() = info?.title.orEmpty()

    val description: String
        get() = info?.description.orEmpty()
}
