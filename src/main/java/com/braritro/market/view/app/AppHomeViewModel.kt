/*
 * Holds, as a StateFlow, the size of ApiManager's fast upgrade list, computed at creation and
 * again on each refreshUpdateCount call.
 */
package com.braritro.market.view.app

import androidx.lifecycle.ViewModel
import com.braritro.market.manager.ApiManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class AppHomeViewModel : ViewModel() {
    val updateCount = MutableStateFlow(0)

    init {
        refreshUpdateCount()
    }

    fun refreshUpdateCount() {
        val count = ApiManager.getInstance().getMobileAppUpgradeListFast(false).size
        updateCount.update { count }
    }
}
