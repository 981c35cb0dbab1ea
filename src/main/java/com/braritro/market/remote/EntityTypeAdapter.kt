/*
 * Converts Entity objects to and from JSON by choosing a concrete subclass from the entityType
 * string. typeMap is filled once in init, both directions share it, and keys not in it fall back
 * to SimpleEntity. Deserializing also expands a string extraData field into a parsed extraDataArr
 * tree and drops some card templates that carry no entities. It turns any failure into a logged
 * null rather than an exception. Serializing adds entityType to the output when the chosen class
 * leaves it out.
 */
package com.braritro.market.remote

import com.blankj.utilcode.util.LogUtils
import com.braritro.market.model.Ads
import com.braritro.market.model.Album
import com.braritro.market.model.AlbumItem
import com.braritro.market.model.AppCategory
import com.braritro.market.model.AppForum
import com.braritro.market.model.BackupInfo
import com.braritro.market.model.Collection
import com.braritro.market.model.ConfigPage
import com.braritro.market.model.Contacts
import com.braritro.market.model.DeviceParams
import com.braritro.market.model.DyhArticle
import com.braritro.market.model.DyhLogoCard
import com.braritro.market.model.DyhModel
import com.braritro.market.model.Entity
import com.braritro.market.model.EntityCard
import com.braritro.market.model.Event
import com.braritro.market.model.Favorite
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedGoods
import com.braritro.market.model.FeedQuestion
import com.braritro.market.model.FeedReply
import com.braritro.market.model.ForwardFeed
import com.braritro.market.model.FunThings
import com.braritro.market.model.Gift
import com.braritro.market.model.Goods
import com.braritro.market.model.GoodsListItem
import com.braritro.market.model.ItemPlaceHolder
import com.braritro.market.model.Link
import com.braritro.market.model.LinkCard
import com.braritro.market.model.Live
import com.braritro.market.model.LiveMessage
import com.braritro.market.model.LiveUser
import com.braritro.market.model.MainSecondHandType
import com.braritro.market.model.Message
import com.braritro.market.model.MessageCard
import com.braritro.market.model.NewHeadLine
import com.braritro.market.model.NodeRating
import com.braritro.market.model.Notification
import com.braritro.market.model.Product
import com.braritro.market.model.ProductBrand
import com.braritro.market.model.ProductMedia
import com.braritro.market.model.ProductSeries
import com.braritro.market.model.RecentHistory
import com.braritro.market.model.ServiceApp
import com.braritro.market.model.ShareFeedInfo
import com.braritro.market.model.SimpleEntity
import com.braritro.market.model.TabGroupCard
import com.braritro.market.model.TitleCard
import com.braritro.market.model.TopGroupCard
import com.braritro.market.model.Topic
import com.braritro.market.model.User
import com.braritro.market.model.UserHistory
import com.braritro.market.model.Video
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.HashMap

class EntityTypeAdapter : JsonSerializer<Entity>, JsonDeserializer<Entity> {

    /**
     * Keys are entityType values as they appear in the JSON; several keys may share one class.
     */
    private val typeMap = HashMap<String, Class<out Entity>>()

    init {
        typeMap["apk"] = ServiceApp::class.java
        typeMap["link"] = Link::class.java
        typeMap["linkCard"] = LinkCard::class.java
        typeMap["category"] = AppCategory::class.java
        typeMap["album"] = Album::class.java
        typeMap["albumCard"] = AlbumItem::class.java
        typeMap["feed"] = Feed::class.java
        // discovery reuses Feed, so both names produce the same class.
        typeMap["discovery"] = Feed::class.java
        typeMap["contacts"] = Contacts::class.java
        typeMap["user"] = User::class.java
        typeMap["feed_reply"] = FeedReply::class.java
        typeMap["notification"] = Notification::class.java
        // All of these card keys map to EntityCard, so the lookup alone does not tell these
        // layouts apart; note that dyhArticle maps to EntityCard while article below maps to
        // DyhArticle.
        typeMap["iconLargeScrollCard"] = EntityCard::class.java
        typeMap["apkListCard"] = EntityCard::class.java
        typeMap["card"] = EntityCard::class.java
        typeMap["imageCarouselCard_1"] = EntityCard::class.java
        typeMap["imageCarouselCard_2"] = EntityCard::class.java
        typeMap["textCarouselCard"] = EntityCard::class.java
        typeMap["iconLinkGridCard"] = EntityCard::class.java
        typeMap["listCard"] = EntityCard::class.java
        typeMap["imageScrollCard"] = EntityCard::class.java
        typeMap["iconScrollCard"] = EntityCard::class.java
        typeMap["iconMiniScrollCard"] = EntityCard::class.java
        typeMap["imageListCard"] = EntityCard::class.java
        typeMap["gridCard"] = EntityCard::class.java
        typeMap["articleListCard"] = EntityCard::class.java
        typeMap["dyhArticle"] = EntityCard::class.java
        typeMap["unLoginCard"] = EntityCard::class.java
        typeMap["imageCard"] = EntityCard::class.java
        typeMap["textCard"] = EntityCard::class.java
        typeMap["imageTextCard"] = EntityCard::class.java
        typeMap["docListCard"] = EntityCard::class.java
        typeMap["gift"] = Gift::class.java
        typeMap["headline"] = NewHeadLine::class.java
        typeMap["message"] = Message::class.java
        typeMap["messageCard"] = MessageCard::class.java
        typeMap["topGroupCard"] = TopGroupCard::class.java
        typeMap["tabGroupCard"] = TabGroupCard::class.java
        typeMap["ads"] = Ads::class.java
        typeMap["favorite"] = Favorite::class.java
        typeMap["titleCard"] = TitleCard::class.java
        typeMap["history"] = UserHistory::class.java
        typeMap["appForum"] = AppForum::class.java
        typeMap["topic"] = Topic::class.java
        typeMap["dyhLogo"] = DyhLogoCard::class.java
        typeMap["article"] = DyhArticle::class.java
        typeMap["dyh"] = DyhModel::class.java
        typeMap["feedQuestion"] = FeedQuestion::class.java
        typeMap["forwardFeed"] = ForwardFeed::class.java
        // Both spellings resolve to Goods, so either form decodes alike.
        typeMap["pearGoods"] = Goods::class.java
        typeMap["pear_goods"] = Goods::class.java
        // These keys name SimpleEntity explicitly, which gives the same result as an unknown key.
        typeMap["searchWord"] = SimpleEntity::class.java
        typeMap["messageExtra"] = SimpleEntity::class.java
        typeMap["textLinkCard"] = SimpleEntity::class.java
        typeMap["video"] = Video::class.java
        typeMap["liveSystemMessage"] = LiveMessage::class.java
        typeMap["liveMessage"] = LiveMessage::class.java
        typeMap["liveTopic"] = Live::class.java
        typeMap["liveUserDisallow"] = LiveUser::class.java
        typeMap["back"] = BackupInfo::class.java
        typeMap["collection"] = Collection::class.java
        typeMap["itemPlaceHolder"] = ItemPlaceHolder::class.java
        typeMap["product"] = Product::class.java
        typeMap["productBrand"] = ProductBrand::class.java
        typeMap["productSeries"] = ProductSeries::class.java
        typeMap["productMedia"] = ProductMedia::class.java
        typeMap["page"] = ConfigPage::class.java
        typeMap["recentHistory"] = RecentHistory::class.java
        typeMap["deviceParams"] = DeviceParams::class.java
        typeMap["mainErshouType"] = MainSecondHandType::class.java
        typeMap["nodeRating"] = NodeRating::class.java
        typeMap["goodsList"] = FunThings::class.java
        typeMap["goods"] = FeedGoods::class.java
        typeMap["shareUrl"] = ShareFeedInfo::class.java
        typeMap["event"] = Event::class.java
        typeMap["goodsListItem"] = GoodsListItem::class.java
    }

    /**
     * Returns a concrete Entity subclass or null; null comes back both for a failed parse and for
     * the empty cards filtered below, so callers must handle null.
     */
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Entity? {
        try {
            val jsonObject = json.asJsonObject
            // A missing entityType, or one that is an object or array, throws here and lands in
            // the catch, so that object decodes to null.
            val entityType = jsonObject["entityType"].asString
            // extraData is read as a string and parsed into a tree under extraDataArr, e.g.
            // "{\"a\":1}" becomes the object {"a":1}. This happens before subclass decoding, which
            // reads the same mutated object. An existing extraDataArr is left alone, and text the
            // parser rejects throws into the catch.
            if (jsonObject.has("extraData") && !jsonObject.has("extraDataArr")) {
                jsonObject.add("extraDataArr", JsonParser.parseString(jsonObject["extraData"].asString))
            }
            // Example: "discovery" selects Feed, while an unlisted value such as "foo" falls back
            // to SimpleEntity.
            val typeClass = typeMap[entityType] ?: SimpleEntity::class.java
            // json and jsonObject are the same object, so the extraDataArr added above is part of
            // what gets decoded here.
            val entity = context.deserialize<Entity>(json, typeClass)

            /*
             * 有些不知道配了什么东西的卡片数据的 entities 为空
             */
            if ((entity.entityTemplate == "apkImageCard" || entity.entityTemplate == "apkBigImageCard"
                            || entity.entityTemplate == "apkImageScrollCard"
                            || entity.entityTemplate == "apkScrollCardWithBackground") && entity is EntityCard) {
                // Only EntityCard results with these four templates are checked; a null or empty
                // entities list drops the whole item by returning null, while other templates pass
                // through even when empty.
                if (entity.entities.isNullOrEmpty()) {
                    return null
                }
            }
            return entity
        } catch (e: Exception) {
            // Every exception in the steps above is swallowed: the raw JSON is logged under
            // PARSE_ERROR and the stack trace printed, then control falls through to return null.
            LogUtils.e("PARSE_ERROR", json.toString())
            e.printStackTrace()
        }

        return null
    }

    /**
     * Uses the same typeMap lookup as deserialize, so an entity is written through its mapped
     * subclass rather than the declared Entity type.
     */
    override fun serialize(src: Entity, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val typeClass = typeMap[src.entityType] ?: SimpleEntity::class.java
        val result = context.serialize(src, typeClass)
        // entityType is added only to object results and only when the chosen class's output lacks
        // it, so the tag deserialize needs is present on the way back; an existing value is kept.
        if (result is JsonObject) {
            if (!result.has("entityType")) {
                result.addProperty("entityType", src.entityType)
            }
        }
        return result
    }
}
