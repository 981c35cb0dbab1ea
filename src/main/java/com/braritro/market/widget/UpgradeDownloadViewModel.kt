/*
 * Filters download bus events down to upgrade downloads and keeps the latest one. onDownloadEvent
 * passes each event through findDownloadState. When a state comes back, it is stored in
 * downloadState and the event is wrapped into stateFlow. Until then the flow holds a wrapper
 * around null.
 */
package com.braritro.market.widget

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import com.braritro.market.model.DownloadState
import com.braritro.market.util.StringUtils
import event.BusEvent
import event.DownloadStateEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class UpgradeDownloadViewModel(application: Application) : AndroidViewModel(application) {

    private val _stateFlow = MutableStateFlow(DownloadEventState(null))
    val stateFlow: StateFlow<DownloadEventState>
        get() = _stateFlow

    var downloadState: DownloadState? = null
        private set

    /**
     * Returns null for any event that is not a DownloadStateEvent, for a state without extras, or
     * for a URL that StringUtils.isUpgradeUrl rejects.
     */
    private fun findDownloadState(event: BusEvent, context: Context): DownloadState? {
        if (event is DownloadStateEvent) {
            val downloadState = event.downloadState
            val extra = downloadState.extra
            if (extra != null) {
                val url = downloadState.url
                if (StringUtils.isUpgradeUrl(url)) {
                    val packageName = extra.getString("PACKAGE_NAME")
                    // The comparison result is not used; the state is returned either way.
                    TextUtils.equals(packageName, context.packageName)
                    return downloadState
                }
            }
        }
        return null
    }

    fun onDownloadEvent(event: BusEvent) {
        val downloadState = findDownloadState(event, getApplication())
        if (downloadState != null) {
            // The state is stored before the flow value changes, so collectors reacting to the new
            // value can read it.
            this.downloadState = downloadState
            _stateFlow.value = DownloadEventState(event)
        }
    }

}
