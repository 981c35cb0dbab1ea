package com.braritro.market.util

import org.json.JSONArray
import org.json.JSONObject

/**
 * A node of a config card's JSON: its name (a string value, or an object's "name"/"title"),
 * its children (an array's items or an object's values) and, for an object, its entries by key.
 */
class ConfigItem(val name: String?, val entries: List<Pair<String, ConfigItem>>, val children: List<ConfigItem>) {

    fun child(key: String): ConfigItem = entries.firstOrNull { it.first == key }?.second ?: EMPTY

    class Parser {
        fun parse(json: Any?): ConfigItem = when (json) {
            is JSONObject -> {
                val entries = json.keys().asSequence().map { it to parse(json.opt(it)) }.toList()
                val name = json.optString("name").ifEmpty { json.optString("title") }.ifEmpty { null }
                ConfigItem(name, entries, entries.map { it.second })
            }
            is JSONArray -> ConfigItem(null, emptyList(), (0 until json.length()).map { parse(json.opt(it)) })
            null, JSONObject.NULL -> EMPTY
            else -> ConfigItem(json.toString(), emptyList(), emptyList())
        }
    }

    companion object {
        private val EMPTY = ConfigItem(null, emptyList(), emptyList())

        @JvmField
        val parser = Parser()
    }
}
