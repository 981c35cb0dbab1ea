package com.braritro.market.view.goods

import android.content.Context
import com.braritro.market.AppHolder

/**
 * The keywords of the user's searches of the site's goods, newest first (at most MAX_NAMES),
 * kept in the app's preferences.
 */
object GoodsExistManager {
    private const val PREFS = "goods_exist_search"
    private const val KEY_NAMES = "names"
    private const val MAX_NAMES = 20

    private fun preferences() = AppHolder.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun loadNames(): List<String> =
        preferences().getString(KEY_NAMES, "").orEmpty().split('\n').filter { it.isNotEmpty() }

    /** Puts the keyword first (once); an empty keyword is not kept. */
    fun save(keyword: String) {
        val name = keyword.trim().replace('\n', ' ')
        if (name.isEmpty()) return
        val names = (listOf(name) + loadNames().filter { it != name }).take(MAX_NAMES)
        preferences().edit().putString(KEY_NAMES, names.joinToString("\n")).apply()
    }

    fun clear() {
        preferences().edit().remove(KEY_NAMES).apply()
    }
}
