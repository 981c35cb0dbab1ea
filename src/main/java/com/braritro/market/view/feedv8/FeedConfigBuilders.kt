package com.braritro.market.view.feedv8

import android.content.Context
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.FeedUIConfig
import com.braritro.market.model.Product
import com.braritro.market.model.ServiceApp
import com.braritro.market.model.Topic
import org.json.JSONArray

/**
 * The composer's settings and parts of a post on a node (a product, a topic or an app): the node
 * shown above the text, and the node that the post goes to.
 */
object FeedConfigBuilders {
    /** Settings of a post on a product: its logo and title, its boards (sub tabs), its rating items. */
    @JvmStatic
    fun forProduct(builder: FeedUIConfig.Builder, context: Context, product: Product): FeedUIConfig.Builder = builder
        .relativeTitle(product.title)
        .relativeLogo(product.logo)
        .subTabs(product.subTab ?: emptyList())
        .ratingItemInfoList(product.ratingItemInfoList ?: emptyList())
        .isOwner(product.isOwner == 1)

    /** The settings in the app theme (the composer takes its colours from it already). */
    @JvmStatic
    fun resolveTheme(builder: FeedUIConfig.Builder): FeedUIConfig.Builder = builder

    /** A post's part on a product. */
    @JvmStatic
    fun multiPart(builder: FeedMultiPart.Builder, product: Product): FeedMultiPart.Builder =
        builder.targetType("product").targetId(product.id ?: "")

    @JvmStatic
    fun configForTopic(builder: FeedUIConfig.Builder, context: Context, topic: Topic): FeedUIConfig.Builder =
        builder.relativeTitle(topic.title).relativeLogo(topic.logo)

    /** A post's part on a topic (a tag). */
    @JvmStatic
    fun partForTopic(builder: FeedMultiPart.Builder, topic: Topic): FeedMultiPart.Builder =
        builder.targetType("tag").targetId(topic.id ?: "")

    /** Settings of an article: a title, then paragraphs and pictures. */
    @JvmStatic
    fun asArticle(builder: FeedUIConfig.Builder): FeedUIConfig.Builder =
        builder.isShowInArticleMode(true).editTitleHint("请输入标题").editTextHint("请输入正文")

    @JvmStatic
    fun configForApp(builder: FeedUIConfig.Builder, app: ServiceApp): FeedUIConfig.Builder =
        builder.relativeTitle(app.appName).relativeLogo(app.logo)

    /** A post's part on an app: its discussion. */
    @JvmStatic
    fun partForApp(builder: FeedMultiPart.Builder, app: ServiceApp): FeedMultiPart.Builder =
        builder.targetType("apk").targetId(app.apkId ?: "")
}

/** The part builder of a post (as the lists that open a composer take it). */
fun partBuilder(builder: FeedMultiPart.Builder): FeedMultiPart.Builder = builder

fun withProduct(builder: FeedMultiPart.Builder, product: Product): FeedMultiPart.Builder = FeedConfigBuilders.multiPart(builder, product)

fun withContext(builder: FeedUIConfig.Builder, context: Context, product: Product): FeedUIConfig.Builder =
    FeedConfigBuilders.forProduct(builder, context, product)

/** The settings for a page of the composer (product_phone: a rating of a phone). */
fun forPage(builder: FeedUIConfig.Builder, page: String): FeedUIConfig.Builder =
    builder.isFeedTargetPhoneOrTablet(page == "product_phone")

/** The message of an article made of its parts (text, goods cards...), as the article composer reads it. */
object ArticleMessageFactory {
    @JvmStatic
    fun create(parts: List<ArticleModel>): String {
        val array = JSONArray()
        parts.forEach { array.put(it.toJson()) }
        return array.toString()
    }
}

// The names that the topic rows build a rating's composer under.
fun defaultFactory(): FeedMultiPart.Builder = FeedConfigFactory.newBuilder()

fun factoryFor(context: Context): FeedUIConfig.Builder = FeedConfigFactory.uiBuilder(context)

/** A post's part on the topic. */
fun multiPartBuilder(builder: FeedMultiPart.Builder, topic: Topic): FeedMultiPart.Builder = FeedConfigBuilders.partForTopic(builder, topic)

/** The part as a rating (its score set next). */
fun ratingPartBuilder(builder: FeedMultiPart.Builder): FeedMultiPart.Builder = builder.type("rating")

/** Settings of a rating of the topic: its logo and title, its rating items. */
fun builderFor(builder: FeedUIConfig.Builder, context: Context, topic: Topic): FeedUIConfig.Builder =
    FeedConfigBuilders.configForTopic(builder, context, topic).ratingItemInfoList(topic.ratingItemInfoList ?: emptyList())

/** The settings for a rating on a node of the page type (tag: a topic), with its stars and their label. */
fun configWithTag(builder: FeedUIConfig.Builder, page: String): FeedUIConfig.Builder =
    forPage(builder, page).isRatingBarVisible(true).isRatingLabelVisible(true)

/** A simple rating is the stars alone, without the node's rating items. */
fun FeedUIConfig.Builder.isSimpleRate(simple: Boolean): FeedUIConfig.Builder = if (simple) ratingItemInfoList(emptyList()) else this
