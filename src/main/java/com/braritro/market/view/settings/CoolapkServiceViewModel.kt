/*
 * Loads the main-init response and publishes it, or the error message, through one StateFlow for a
 * settings screen to show. Building the view model starts the first load, and loadStatus can be
 * called again to refresh.
 */
package com.braritro.market.view.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.AppHolder
import com.braritro.market.util.AppLogger
import com.braritro.market.extend.await
import com.braritro.market.manager.ApiManager
import com.braritro.market.view.splash.SplashScreenSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class CoolapkServiceViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Starts as an empty string, then holds the loading text, the indented JSON or an error
     * message.
     */
    val statusFlow = MutableStateFlow("")

    init {
        loadStatus()
    }

    fun loadStatus() {
        AppLogger.log("[main init check] start request")
        // Set on the calling thread before the launch, so observers see the loading text right
        // away.
        statusFlow.value = "请求中..."
        viewModelScope.launch(Dispatchers.IO) {
            AppLogger.log("[main init check] in view model scope :${Thread.currentThread()}")
            runCatching {
                AppLogger.log("[main init check] get main init body")
                val app = AppHolder.requireApp()
                val showSplashScreen = SplashScreenSize.shouldShow(app)
                val body = ApiManager.getInstance().getMainInitBody(showSplashScreen).await()
                // The indent of 2 spaces makes the JSON readable. A body that is not a JSON object
                // throws, and onFailure handles it.
                JSONObject(body.string()).toString(2)
            }.onSuccess {
                AppLogger.log("[main init check] on request success")
                statusFlow.value = it
            }.onFailure {
                AppLogger.log("[main init check] on request failure")
                AppLogger.log(it)
                // A throwable with a null message falls back to a fixed text, so the flow never
                // goes back to empty.
                statusFlow.value = it.message ?: "Unknown error"
                it.printStackTrace()
            }
        }
    }

}
