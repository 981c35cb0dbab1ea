package com.braritro.market.extend

import android.net.Uri
import com.braritro.market.model.Entity

/** The entity's key among others of the list: its type with its id. */
fun Entity.getEntityKey(): String = "${entityType}_${id ?: entityId ?: url.orEmpty()}"

/** The page that the address opens, without its scheme and query: "apk/com.example". */
fun Uri.getUriKey(): String = ((host ?: "") + (path ?: "")).trim('/')

/** A text of the entity's extra data; the default when it has none. */
fun Entity.getExtraString(key: String, default: String): String =
    extraData?.json?.optString(key)?.takeIf { it.isNotEmpty() } ?: default

/** The entity's extra data as JSON, or null when it has none. */
fun Entity.parseExtras(): org.json.JSONObject? = extraData?.json

/** A number of the entity's extra data; the default when it has none. */
fun Entity.getExtraInt(key: String, default: Int): Int = extraData?.json?.optInt(key, default) ?: default
