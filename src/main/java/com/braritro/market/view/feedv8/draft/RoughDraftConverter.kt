/*
 * Maps composer drafts to and from DraftEntity rows. The part, UI settings and save time are
 * serialized with the app's Gson into the extra JSON. Title and content are copied out as plain
 * columns so the list can show them without parsing.
 */
package com.braritro.market.view.feedv8.draft

import com.braritro.market.manager.ApiManager
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.FeedUIConfig
import com.google.gson.JsonObject

/** Turns composer drafts into rows of the draft store and back: the part and settings go in extra as JSON. */
object RoughDraftConverter {
    const val TYPE = "Feed"

    fun toDraftEntity(draft: RoughDraft2): DraftEntity? {
        val gson = ApiManager.getInstance().gson
        val extra = JsonObject().apply {
            add("multiPart", gson.toJsonTree(draft.multiPart))
            add("uiConfig", gson.toJsonTree(draft.uiConfig))
            addProperty("time", draft.time)
        }
        val part = draft.multiPart
        val title = part.messageTitle().orEmpty().ifEmpty { part.type().orEmpty() }
        return DraftEntity(TYPE, title, draft.content, extra.toString()).apply {
            // A non-numeric id becomes 0, the value for a draft that is not stored yet.
            id = draft.id.toLongOrNull() ?: 0L
        }
    }

    /**
     * Any failure, such as malformed extra JSON or a missing time field, yields null instead of
     * throwing.
     */
    fun toRoughDraft(entity: DraftEntity): RoughDraft2? = runCatching {
        val gson = ApiManager.getInstance().gson
        val extra = gson.fromJson(entity.extra, JsonObject::class.java)
        RoughDraft2(
            entity.id.toString(),
            gson.fromJson(extra.get("multiPart"), FeedMultiPart::class.java),
            gson.fromJson(extra.get("uiConfig"), FeedUIConfig::class.java),
            extra.get("time").asLong,
        )
    }.getOrNull()
}
