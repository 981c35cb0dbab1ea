/*
 * Loads a product's configuration from the API and exposes it as one state flow: a loading flag,
 * an error message, or a list of cards. Each card holds key/value rows parsed from the configData
 * JSON string. loadConfig first switches the state to loading, then subscribes through the Rx
 * schedulers and maps the response through the parse chain. It then writes either the cards or an
 * error message into the same flow. The subscription is kept so onCleared can unsubscribe it.
 */
package com.braritro.market.view.product

import androidx.lifecycle.ViewModel
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.app.EmptySubscriber
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.ProductConfig
import com.braritro.market.util.RxSchedulers
import com.braritro.market.widget.ApiErrorHelper
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject
import rx.Subscription

class ProductConfigViewModel : ViewModel() {

    data class ConfigCardData(
        val title: String,
        val childList: List<Pair<String, String>>
    )

    data class UIData(
        val isLoading: Boolean,
        val errorMessage: String = "",
        val dataList: List<ConfigCardData> = mutableListOf()
    )

    private val uiState = MutableStateFlow(UIData(false))

    private var configSubscription: Subscription? = null

    fun getUiState(): MutableStateFlow<UIData> = uiState

    fun loadConfig(productId: String) {
        // While a request is in flight, further calls are ignored, so the first productId wins
        // until it finishes.
        if (uiState.value.isLoading) return
        // A fresh UIData also clears any earlier error and cards while loading.
        uiState.value = UIData(true)

        configSubscription = ApiManager.getInstance().getProductConfig(productId)
            .compose(RxSchedulers.applySchedulers())
            .map { config -> parseConfigData(config) }
            .subscribe(object : EmptySubscriber<List<ConfigCardData>>() {
                override fun onNext(t: List<ConfigCardData>) {
                    uiState.value = UIData(false, "", t)
                }

                override fun onError(e: Throwable) {
                    val apiError = ApiErrorHelper.parseError(e)
                    // Falls back to the noContent string when the parsed error message is null or
                    // empty.
                    val message = apiError.message?.ifEmpty { ThemeManager.getContext().getString(R.string.noContent) }
                        ?: ThemeManager.getContext().getString(R.string.noContent)
                    uiState.value = UIData(false, message)
                }
            })
    }

    override fun onCleared() {
        // Unsubscribing keeps the callbacks from writing into state after the ViewModel is gone.
        configSubscription?.unsubscribe()
        configSubscription = null
        super.onCleared()
    }

    private fun parseConfigData(productConfig: ProductConfig): List<ConfigCardData> {
        return parseConfig(productConfig.configData)
    }

    private fun parseConfig(jsonStr: String?): List<ConfigCardData> {
        try {
            // A malformed string, a card value that is not an object, or a row getString cannot
            // read all land in the catch and give an empty card list, shown as no cards rather
            // than an error. For example, {"Screen":{"Size":"6.1"}} gives one card titled Screen
            // with the row ("Size", "6.1"), in the order keys() yields.
            val root = JSONObject(jsonStr)
            return root.keys().asSequence().map { cardKey ->
                parseCard(root, cardKey)
            }.toList()
        } catch (e: Exception) {
            e.printStackTrace()
            return emptyList()
        }
    }

    private fun parseCard(root: JSONObject, cardKey: String): ConfigCardData {
        val cardJson = root.getJSONObject(cardKey)
        val childList = cardJson.keys().asSequence().map { key ->
            parsePair(cardJson, key)
        }.toList()
        return ConfigCardData(cardKey, childList)
    }

    private fun parsePair(json: JSONObject, key: String): Pair<String, String> {
        return Pair(key, json.getString(key))
    }
}
