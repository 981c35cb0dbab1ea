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

/** The entity's id for keys and links: its entity id, else its id. */
fun Entity.entityId(): String = entityId ?: id.orEmpty()

/** The picture that stands for the entity: its logo, else its picture. */
fun Entity.imageUrl(): String? = logo?.takeIf { it.isNotEmpty() } ?: pic

/** The spacing (dp in its extra data's "spacing") that a card asks of the list around it, in pixels; null when it names none. */
fun parseSpacing(entity: Entity?): Int? =
    entity?.parseExtras()?.optString("spacing")?.toIntOrNull()?.let { DimensionUtils.dp2px(it.toFloat()) }

/** A number of the entity's extra data; the default when it has none. */
fun Entity.getExtraInt(key: String, default: Int): Int = extraData?.json?.optInt(key, default) ?: default

/** Whether the viewer may rate the topic now: when a login is asked for, only a logged-in viewer may. */
fun com.braritro.market.model.Topic.isRatingEnabled(requireLogin: Boolean): Boolean =
    !requireLogin || com.braritro.market.manager.DataManager.getInstance().isLogin
