/*
 * Drives the bottom navigation bar and the user's channel configuration. updateNavigationItems
 * builds bar items from the pages registered in AnnotatedTextFactory and badge data from
 * EntranceItem's chat message, and updateNavigationServerData loads server navigation data off the
 * main thread; init runs both so the flows have content right after creation. resetUserConfig and
 * updateUserConfig share the configUpdating flag: a call made while it is true returns at once,
 * and the flag is cleared in finally. A successful change is saved to the local cache and then
 * announced by posting a ConfigEvent on the default EventBus.
 */
package com.braritro.market.view.main.navigation

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.ThemeManager
import com.braritro.market.extend.await
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.EntranceItem
import com.braritro.market.manager.NavigationItem
import com.braritro.market.model.ConfigPage
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.main.channel.ChannelItem
import com.braritro.market.widget.compose.NavigationBarItem
import com.braritro.market.widget.compose.NavigationBarState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONArray
import org.json.JSONObject
import org.greenrobot.eventbus.EventBus
import event.ConfigEvent

class MainViewModel : ViewModel() {

    private val application = ThemeManager.getApplication()

    private val pageIndex = MutableStateFlow(0)
    private val navigationItems = MutableStateFlow<List<NavigationBarItem>>(emptyList())
    /**
     * Starts with the post button's icon; colors and label stay unset until updateNavigationItems
     * copies them in.
     */
    private val uiState = MutableStateFlow(NavigationBarState(iconRes = PageName.POST_BUTTON.iconFor()))
    private val serverNavigationState = MutableStateFlow(NavigationItem.empty())
    private val serverNavigationFlow = serverNavigationState.asStateFlow()

    // 频道状态管理
    private val configUpdating = MutableStateFlow(false)
    private val configUpdatingFlow = configUpdating.asStateFlow()

    val uiStateFlow
        get() = uiState

    val navItemsFlow
        get() = navigationItems

    init {
        updateNavigationItems()
        updateNavigationServerData()
    }

    val pageIndexFlow get() = pageIndex

    val serverNavFlow get() = serverNavigationFlow

    /**
     * 重置用户配置到默认状态
     */
    fun resetUserConfig() {
        // Skips the call while a reset or an update started by updateUserConfig is still running.
        if (configUpdating.value) return

        try {
            configUpdating.value = true

            viewModelScope.launch {
                try {
                // 网络请求获取默认配置
                val defaultConfig = ApiManager.getInstance()
                    .getConfigPages(true)
                    .compose(RxSchedulers.io())
                    .map(RxSchedulers.mapper())
                    .await()

                // 后台线程保存配置
                withContext(Dispatchers.IO) {
                    // The cache is written before ConfigEvent(true) is posted, so a handler that
                    // reads EntranceItem after the event sees the default pages.
                    EntranceItem.saveConfigPages(defaultConfig)
                }

                // 配置更新完成事件
                EventBus.getDefault().post(ConfigEvent(true))
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Runs on success and on failure, so a failed request does not leave later
                    // resets and updates blocked.
                    configUpdating.value = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Covers only a failure of launch itself; the inner finally never ran, so the flag is
            // cleared here.
            configUpdating.value = false
        }
    }

    /**
     * 更新用户频道配置
     * @param channels 要保存的频道列表
     * @param configPages 对应的页面配置列表
     */
    fun updateUserConfig(channels: List<ChannelItem>, configPages: List<ConfigPage>) {
        if (configUpdating.value) return

        // 准备配置数据
        val jsonArray = JSONArray()
        // Each channel becomes one object; a hidden channel gets page_visibility "0", a visible
        // one gets "1". An empty list is sent as "[]". The JSON is built on the caller's thread,
        // before the flag is set.
        channels.forEach { channel ->
            JSONObject()
                .put("id", channel.id)
                .put("title", channel.title)
                .put("page_visibility", if (channel.visible) "1" else "0")
                .let(jsonArray::put)
        }

        try {
            configUpdating.value = true

            viewModelScope.launch {
                try {
                // 提交配置到服务器
                ApiManager.getInstance()
                    .saveConfigPages(jsonArray.toString())
                    .compose(RxSchedulers.io())
                    .await()

                // 后台线程保存本地缓存
                withContext(Dispatchers.IO) {
                    // Caches the configPages argument as given; it is not derived from channels,
                    // so the caller must keep the two lists matching.
                    EntranceItem.saveConfigPages(configPages)
                }

                // 配置更新完成事件
                EventBus.getDefault().post(ConfigEvent())
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    configUpdating.value = false
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            configUpdating.value = false
        }
    }

    fun updateNavigationServerData() {
        viewModelScope.launch {
            val localServerData = withContext(Dispatchers.IO) {
                EntranceItem.homeNavigationServerData()
            }
            // viewModelScope resumes on the main dispatcher, so observers get the new value there.
            serverNavigationState.value = localServerData
        }
    }

    fun updateNavigationItems() {
        val style = BottomBatStyle.parse(ThemeManager.getAppSetting().getConfig().optString("MainActivity.BottomBarStyle"))
        val items = AnnotatedTextFactory.keys.map { key ->
            val page = AnnotatedTextFactory.getPage(key)
            val imageItem = page.provider()
            // Falls back to the page's label resource when the provider returns an empty title.
            val title = imageItem.title.takeIf(String::isNotEmpty) ?: application.getString(page.labelRes)
            NavigationBarItem(title, page.iconRes, style, imageItem.iconUrl, imageItem.selectedIconUrl)
        }

        // With no chat message, both colors become null and the label becomes empty; copy keeps
        // the icon and all other fields.
        uiState.update { oldValue ->
            val chatMessage = EntranceItem.getChatMessage()
            val primary = chatMessage?.primaryColor?.let(::Color)
            val secondary = chatMessage?.secondaryColor?.let(::Color)
            oldValue.copy(primaryColor = primary, secondaryColor = secondary, label = chatMessage?.text ?: "")
        }

        navigationItems.value = items
    }

    companion object
}
