package com.braritro.market.view.feedv8

import org.json.JSONArray
import org.json.JSONObject

/**
 * One item of an article (a feed written in the article editor): its top (title and cover), a
 * paragraph, a picture with its description, a shared link or a goods card. An article's message is
 * the JSON list of its items (ArticleModel.parse, ArticleModelUtils.toMessage).
 */
sealed class ArticleModel {
    enum class Type { Top, Text, Image, ShareUrl, Card }

    abstract fun getType(): Type

    val type: Type @JvmName("itemType") get() = getType()

    abstract fun toJson(): JSONObject

    companion object {
        /** The items of an article's message; a message that isn't an article is one paragraph. */
        @JvmStatic
        fun parse(message: String?): List<ArticleModel> {
            val array = runCatching { JSONArray(message) }.getOrNull()
                ?: return if (message.isNullOrEmpty()) emptyList() else listOf(ArticleText(message))
            return (0 until array.length()).mapNotNull { index ->
                val o = array.optJSONObject(index) ?: return@mapNotNull null
                when (o.optString("type")) {
                    "top" -> ArticleNative(o.optString("title"), o.optString("cover"), o.optString("message"), o.optString("cover"))
                    "text" -> ArticleText(o.optString("message"))
                    "image" -> ArticleImage(o.optString("url"), description = o.optString("description"))
                    "shareUrl" -> ArticleShareUrl(o.optString("url"), o.optString("title"), o.optString("imageUrl").ifEmpty { o.optString("logo") })
                    "card" -> ArticleCard(o.optString("id"))
                    else -> null
                }
            }
        }
    }
}

/** The top of an article: its title, cover (a local picture until it is uploaded) and lead text. */
data class ArticleNative(val title: String = "", val cover: String = "", val text: String = "", val compressedUrl: String = "") : ArticleModel() {
    val sourceUrl: String get() = cover

    fun content(): String = text

    override fun getType() = Type.Top

    override fun toJson(): JSONObject = JSONObject().put("type", "top").put("title", title)
        .put("cover", compressedUrl.ifEmpty { cover }).put("message", text)
}

data class ArticleText(val text: String = "", val hint: String = "") : ArticleModel() {
    override fun getType() = Type.Text

    override fun toJson(): JSONObject = JSONObject().put("type", "text").put("message", text)
}

/**
 * A picture: its source (a local file until it is uploaded, or a remote address), its uploaded
 * address and its description. index only tells two otherwise equal items apart (the editor bumps it
 * when a picture is edited, so that its row is drawn again).
 */
data class ArticleImage(
    val url: String,
    val compressedUrl: String = "",
    val description: String = "",
    val index: Int = 0,
) : ArticleModel() {
    val sourceUrl: String get() = url

    val desc: String get() = description

    override fun getType() = Type.Image

    override fun toJson(): JSONObject = JSONObject().put("type", "image").put("url", compressedUrl.ifEmpty { url })
        .put("description", description)
}

/** A shared link: its address, its page's title and picture. */
data class ArticleShareUrl(val url: String, val title: String = "", val imageUrl: String = "") : ArticleModel() {
    override fun getType() = Type.ShareUrl

    override fun toJson(): JSONObject = JSONObject().put("type", "shareUrl").put("url", url).put("title", title)
        .put("imageUrl", imageUrl)
}

/** A goods card, by the goods' id. */
data class ArticleCard(val goodsId: String) : ArticleModel() {
    fun goodsId(): String = goodsId

    override fun getType() = Type.Card

    override fun toJson(): JSONObject = JSONObject().put("type", "card").put("id", goodsId)
}

object ArticleModelUtils {
    /** The message of an article: the JSON list of its items. */
    @JvmStatic
    fun toMessage(models: List<ArticleModel>): String = JSONArray(models.map { it.toJson() }).toString()
}
