/*
 * Base fragment for settings screens that keeps the current setting items in Compose state, draws
 * them with SettingsListContent inside ProvideTheme, and passes clicks, toggles and list choices
 * to abstract handlers that subclasses implement. onCreate registers the fragment with ApiManager
 * as a preference listener and fills the state from createSettingItems, and onDestroy unregisters
 * it. Subclasses refresh the screen by calling loadSettingItems or setSettingItems, which replace
 * the state value that the composition reads.
 */
package com.braritro.market.view.settings.compose

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ArrayRes
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.braritro.market.AppSetting
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ApiManager
import com.braritro.market.view.goodsRanking.ProvideTheme

abstract class ComposeSettingsFragment: Fragment(),
    SharedPreferences.OnSharedPreferenceChangeListener{

    /**
     * Held in mutableStateOf so that a composition reading value is subscribed to it; with the
     * default structural equality, assigning a list equal to the current one does not recompose.
     */
    private val settingItems = mutableStateOf(emptyList<SettingItem>())

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole fragment lifetime and released in onDestroy, not onDestroyView,
        // so the listener outlives view recreation.
        ApiManager.getInstance().registerPreferenceListener(this)
        // Items are built here, before onCreateView, so the first composition already sees a
        // filled list.
        loadSettingItems()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val fragment = this
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the destruction of the view tree's lifecycle
            // owner.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ProvideTheme {
                    val items = fragment.getSettingItems()
                    // remember keyed on the fragment keeps one bound reference per handler, so
                    // recompositions pass the same callback instances to SettingsListContent.
                    val onClick = remember(fragment) { fragment::handleSettingClick }
                    val onToggle = remember(fragment) { fragment::handleSettingToggle }
                    val onValueChange = remember(fragment) { fragment::handleSettingValueChange }
                    SettingsListContent(
                        items = items,
                        onClick = onClick,
                        onToggle = onToggle,
                        onValueChange = onValueChange
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ApiManager.getInstance().unregisterPreferenceListener(this)
    }

    /**
     * Open no-op default; subclasses may override it to react to preference changes.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // do nothing
    }

    fun getBooleanPreference(key: String): Boolean {
        // A key missing from the defaults map casts to null and falls back to false; a non-Boolean
        // default would throw ClassCastException on the cast.
        val defaultValue = AppSetting.getDefaultValues()[key] as Boolean?
        return ApiManager.getInstance().getBoolean(key, defaultValue ?: false)
    }

    fun getStringPreference(key: String, defaultValue: String): String {
        return ApiManager.getInstance().getString(key, defaultValue)
    }

    /**
     * 使用此方法会导致recomposition
     */
    fun getSettingItems(): List<SettingItem> {
        return settingItems.value
    }

    abstract fun createSettingItems(): List<SettingItem>

    abstract fun handleSettingClick(item: SettingItem)

    abstract fun handleSettingToggle(item: SettingItem.SwitchSetting, newValue: Boolean)

    abstract fun handleSettingValueChange(item: SettingItem.ListSetting, newValue: String)

    fun getStringArray2(@ArrayRes id: Int): List<String> {
        // Resolves the array through ThemeManager's context rather than the fragment's, and copies
        // it into a List.
        return ThemeManager.getContext().resources.getStringArray(id).toList()
    }

    /**
     * 使用此方法会触发状态变化和recomposition
     */
    fun loadSettingItems() {
        setSettingItems(createSettingItems())
    }

    /**
     * 使用此方法会触发状态变化和recomposition
     */
    fun setSettingItems(items: List<SettingItem>) {
        settingItems.value = items
    }
}
