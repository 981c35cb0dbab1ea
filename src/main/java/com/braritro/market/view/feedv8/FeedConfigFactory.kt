package com.braritro.market.view.feedv8

import android.content.Context
import android.content.SharedPreferences
import com.braritro.market.model.FeedGoods
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.FeedUIConfig

/**
 * The settings (FeedUIConfig) and starting parts (FeedMultiPart) of the composer's pages, one pair
 * for each kind of post.
 */
object FeedConfigFactory {

    /** A plain feed: text with up to nine pictures, a link, a video or a topic. */
    @JvmStatic
    fun feedBuilder(context: Context): FeedUIConfig.Builder = FeedUIConfig.builder()
        .editTextHint("说点什么吧…")
        .isPickPhotoItemVisible(true)
        .isPickPhotoContainerVisible(true)
        .maxPickPhotoCount(9)
        .canAddVideo(true)
        .isShareAppItemVisible(true)
        .openKeyboardWhenInit(true)

    /** A plain feed's settings (a picture shared from a web page). */
    @JvmStatic
    fun configBuilder(context: Context): FeedUIConfig.Builder = feedBuilder(context)

    @JvmStatic
    fun multiPartBuilder(): FeedMultiPart.Builder = feedPartBuilder()

    // The names that the node pages build their composers' settings and parts under.
    @JvmStatic
    fun getThemeConfig(context: Context): FeedUIConfig.Builder = feedBuilder(context)

    @JvmStatic
    fun uiConfigBuilder(context: Context): FeedUIConfig.Builder = feedBuilder(context)

    @JvmStatic
    fun uiBuilder(context: Context): FeedUIConfig.Builder = feedBuilder(context)

    @JvmStatic
    fun getMultiPartConfig(): FeedMultiPart.Builder = feedPartBuilder()

    @JvmStatic
    fun newBuilder(): FeedMultiPart.Builder = feedPartBuilder()

    @JvmStatic
    fun feedPartBuilder(): FeedMultiPart.Builder = FeedMultiPart.builder().type("feed").uploadDir("feed")

    /** An article: a title, then paragraphs and pictures in turn. */
    @JvmStatic
    fun articleBuilder(context: Context): FeedUIConfig.Builder = feedBuilder(context)
        .isShowInArticleMode(true)
        .editTitleHint("请输入标题")
        .editTextHint("请输入正文")

    @JvmStatic
    fun secondHandBuilder(context: Context): FeedUIConfig.Builder = feedBuilder(context)
        .editTextHint("描述一下宝贝的品牌型号、入手渠道、转手原因…")
        .canAddVideo(false)
        .isShareAppItemVisible(false)

    @JvmStatic
    fun secondHandPartBuilder(): FeedMultiPart.Builder = FeedMultiPart.builder().type("ershou").uploadDir("feed")

    /** Pictures first: a cool picture post needs at least one picture. */
    @JvmStatic
    fun coolPicBuilder(context: Context): FeedUIConfig.Builder = feedBuilder(context)
        .editTextHint("说说这组图片…")
        .canAddVideo(false)
        .isShareAppItemVisible(false)

    @JvmStatic
    fun coolPicPartBuilder(): FeedMultiPart.Builder = FeedMultiPart.builder().type("picture").uploadDir("picture")

    /** A question: the question as the title, the description as the text. */
    @JvmStatic
    fun questionConfig(context: Context, base: FeedUIConfig): FeedUIConfig = base.newBuilder()
        .editTextHint("补充问题的背景和细节（选填）")
        .isPickPhotoItemVisible(true)
        .isPickPhotoContainerVisible(true)
        .maxPickPhotoCount(9)
        .build()

    @JvmStatic
    fun questionPart(title: String, goods: FeedGoods?): FeedMultiPart = FeedMultiPart.builder()
        .type("question")
        .uploadDir("feed")
        .messageTitle(title)
        .extraKey(goods?.id ?: "")
        .build()

    /** Sharing goods: the goods, a comment with a rating, whether one would buy it, pictures. */
    @JvmStatic
    fun goodsConfig(): FeedUIConfig = FeedUIConfig.builder()
        .editTextHint("说说你对这件好物的看法…")
        .isGoodsCheckBoxVisible(true)
        .isRatingBarVisible(true)
        .isRatingLabelVisible(true)
        .isFeedGoodsClosable(true)
        .isPickPhotoItemVisible(true)
        .isPickPhotoContainerVisible(true)
        .maxPickPhotoCount(9)
        .openKeyboardWhenInit(true)
        .build()

    /** The newer goods page: the goods and a comment with pictures or a video, without the rating. */
    @JvmStatic
    fun goodsNewConfig(): FeedUIConfig = goodsConfig().newBuilder()
        .isGoodsCheckBoxVisible(false)
        .isRatingBarVisible(false)
        .isRatingLabelVisible(false)
        .build()

    @JvmStatic
    fun goodsPart(): FeedMultiPart = FeedMultiPart.builder().type("goods").uploadDir("feed").build()

    /** A goods post from the user's goods store page. */
    @JvmStatic
    fun createUIConfig(context: Context): FeedUIConfig = goodsNewConfig()

    @JvmStatic
    fun createMultiPart(): FeedMultiPart = goodsPart()

    /** A vote: the question as the title, its options after the text. */
    @JvmStatic
    fun voteBuilder(context: Context): FeedUIConfig.Builder = feedBuilder(context)
        .editTitleHint("投票标题")
        .editTextHint("补充描述（选填）")
        .canAddVideo(false)
        .isShareAppItemVisible(false)

    @JvmStatic
    fun votePartBuilder(): FeedMultiPart.Builder = FeedMultiPart.builder().type("vote").uploadDir("feed")

    /** The part of a post that shares the goods. */
    @JvmStatic
    fun createPart(goods: FeedGoods): FeedMultiPart = goodsPart().newBuilder()
        .extraKey(goods.id ?: "")
        .categoryId(goods.categoryId?.toIntOrNull() ?: 0)
        .build()

    /** The settings of the page that shares the goods, with the goods on it. */
    @JvmStatic
    fun createShareText(goods: FeedGoods): FeedUIConfig = goodsConfig().newBuilder().feedGoods(goods).build()
}

/** Whether goods are shared through the newer goods page (a setting, off by default). */
val SharedPreferences.isGoodsV2Enabled: Boolean get() = getBoolean("goods_v2_enabled", false)
