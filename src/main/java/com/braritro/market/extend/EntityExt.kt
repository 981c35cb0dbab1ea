package com.braritro.market.extend

import android.net.Uri
import com.braritro.market.model.Entity

/** The entity's key among others of the list: its type with its id. */
fun Entity.getEntityKey(): String = "${entityType}_${id ?: entityId ?: url.orEmpty()}"

fun Entity.entityKey(): String = getEntityKey()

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

/**
 * The labelled parts of a rating feed's text: each line "label：text" (a label of at most six
 * characters, such as 优点, 缺点, 总评) gives one pair; other lines join the part before them.
 */
val com.braritro.market.model.Feed.ratingPairs: List<Pair<String, String>>
    get() {
        val pairs = mutableListOf<Pair<String, String>>()
        for (line in message.orEmpty().lines()) {
            val match = Regex("^(\\S{1,6})[:：](.*)$").find(line.trim())
            if (match != null) pairs += match.groupValues[1] to match.groupValues[2].trim()
            else if (pairs.isNotEmpty() && line.isNotBlank()) pairs[pairs.lastIndex] = pairs.last().let { it.first to it.second + "\n" + line }
        }
        return pairs
    }

/** The entity helpers under the name that the feed picture calls them by. */
object EntityExt {
    fun getRatingPairs(feed: com.braritro.market.model.Feed): List<Pair<String, String>> = feed.ratingPairs

    /** The feed's pictures. */
    fun getMessageImages(feed: com.braritro.market.model.Feed): List<String> = feed.picUrls

    /** What the feed's QR code holds: its address, else its page in the app ("/feed/<id>"). */
    fun createQrCodeUrl(feed: com.braritro.market.model.Feed): String = feed.url?.takeIf { it.isNotEmpty() } ?: "/feed/${feed.id}"
}

/** Whether the viewer may rate the topic now: when a login is asked for, only a logged-in viewer may. */
fun com.braritro.market.model.Topic.isRatingEnabled(requireLogin: Boolean): Boolean =
    !requireLogin || com.braritro.market.manager.DataManager.getInstance().isLogin
