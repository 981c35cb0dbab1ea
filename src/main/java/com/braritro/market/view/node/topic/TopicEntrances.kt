/*
 * Builds the row of create shortcuts on a topic page and routes a tap to the matching editor or
 * screen. buildEntrances picks which NodeData items appear from the topic's title and rating
 * flags, and NodeRenderer draws them. Each tap goes through onEntranceClick, which maps the item
 * back to an EntranceType and passes launchEntrance to FeatureToggle.openWithToggle. The topic is
 * read from the view model on every access rather than cached.
 */
package com.braritro.market.view.node.topic

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import com.braritro.market.R
import com.braritro.market.manager.FeatureToggle
import com.braritro.market.manager.SettingsRouter
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.Topic
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.anylist.CreateAnythingListActivity
import com.braritro.market.view.feedv8.ArticleCard
import com.braritro.market.view.feedv8.ArticleMessageFactory
import com.braritro.market.view.feedv8.ArticleText
import com.braritro.market.view.feedv8.FeedConfigBuilders
import com.braritro.market.view.feedv8.FeedConfigFactory
import com.braritro.market.view.node.util.NodeData
import com.braritro.market.view.node.util.NodeRenderer

class TopicEntrances(private val viewModel: TopicVXViewModel) {

    /**
     * The ordinals are stored in NodeData.type and read back with entries[type], so the order of
     * these constants is the shared key between building the row and handling a click.
     */
    enum class EntranceType {
        Feed,
        Rating,
        AnyList,
        Ladder,
        Article,
        SecondHand
    }

    private val topic: Topic get() = viewModel.topic

    private fun buildEntrances(): List<NodeData> {
        val mutableList = mutableListOf<NodeData>()
        // The second-hand entry appears only for a topic whose title equals this exact string, and
        // it is placed first in the row.
        if (topic.title == "二手交易") {
            mutableList.add(
                NodeData(
                    EntranceType.SecondHand.ordinal,
                    "二手",
                    R.drawable.ic_cool_sell_v9_line_24,
                    Color(0xFFE61E60)
                )
            )
        }
        mutableList.addAll(
            listOf(
                NodeData(
                    EntranceType.Feed.ordinal,
                    "动态",
                    R.drawable.ic_cool_edit_v11_line_32,
                    Color(0xFF4CAF50)
                ),
                NodeData(
                    EntranceType.Article.ordinal,
                    "图文",
                    R.drawable.ic_cool_rich_text_v9_line_32,
                    Color(0xFF00BCD4)
                ),
                NodeData(
                    EntranceType.AnyList.ordinal,
                    "清单",
                    R.drawable.ic_cool_any_list_v10_line_32,
                    Color(0xFFF44336)
                ),
                NodeData(
                    EntranceType.Ladder.ordinal,
                    "天梯榜",
                    R.drawable.ic_cool_ladder_v10_line_32,
                    Color(0xFFA771FF)
                )
            )
        )
        // Rating appears only when both allowRate and openRate are 1. For example, a topic with
        // any other title and both flags at 1 gives five entries: the four fixed ones, then
        // rating.
        if (topic.allowRate == 1 && topic.openRate == 1) {
            mutableList.add(
                NodeData(
                    EntranceType.Rating.ordinal,
                    "点评",
                    R.string.title_rating,
                    Color(0xFF2196F3)
                )
            )
        }
        return mutableList
    }

    private fun launchEntrance(activity: Activity, entranceType: EntranceType): Boolean {
        when (entranceType) {
            EntranceType.Feed -> {
                // When the topic has bound goods, they are attached as an extra entity the user
                // cannot remove, and their url is also passed as the extra url of the content
                // parts. Without goods, the extra url is an empty string.
                val relatedObject = topic.bindGoods
                val feedParams = FeedConfigBuilders.configForTopic(
                    FeedConfigFactory.uiConfigBuilder(activity),
                    activity,
                    topic
                )
                relatedObject?.run {
                    feedParams.extraEntities(mutableListOf(relatedObject))
                    feedParams.isRemoveExtraEntityVisible(false)
                }
                val params = feedParams.isLargeCoverModeVisible(true)
                    .build()
                val builder = FeedConfigBuilders.partForTopic(FeedConfigFactory.multiPartBuilder(), topic)
                SettingsRouter.openFeed(
                    activity,
                    params,
                    builder.extraUrl(relatedObject?.url ?: "").isLargeCoverMode(true).build(),
                )
                StatisticHelper.getInstance().recordEvent("话题 讨论")
            }

            EntranceType.Rating -> {
                viewModel.launchRating(activity)
            }

            EntranceType.AnyList -> {
                // The list editor starts with the topic title wrapped in # marks as its
                // description and a from key of topic. Ladder opens the same screen with the
                // ladder mode flag added.
                val intent = Intent(activity, CreateAnythingListActivity::class.java)
                intent.putExtra("KEY_DES", "#${topic.title}# ")
                intent.putExtra("KEY_FROM", "topic")
                activity.startActivity(intent)
                StatisticHelper.getInstance().recordEvent("话题 清单")
            }

            EntranceType.Ladder -> {
                val intent = Intent(activity, CreateAnythingListActivity::class.java)
                intent.putExtra("KEY_DES", "#${topic.title}# ")
                intent.putExtra("KEY_FROM", "topic")
                intent.putExtra("KEY_LADDER_MODE", true)
                activity.startActivity(intent)
                StatisticHelper.getInstance().recordEvent("话题 天梯榜")
            }

            EntranceType.Article -> {
                val params = FeedConfigBuilders.configForTopic(
                    FeedConfigBuilders.asArticle(FeedConfigFactory.uiConfigBuilder(activity)),
                    activity,
                    topic
                ).build()
                // With bound goods, the goods are appended to the built params' extra entity list,
                // and the parts are rebuilt with a message holding the tagged topic title and a
                // card for the goods url. Otherwise the plain parts are used.
                val partParams = FeedConfigBuilders.partForTopic(FeedConfigFactory.multiPartBuilder(), topic).build()
                val relatedObject = topic.bindGoods
                relatedObject?.run {
                    params.extraEntities().add(this)
                    val url = ArticleMessageFactory.create(
                        listOf(
                            ArticleText("#${topic.title}# "),
                            ArticleCard(this.url ?: "")
                        )
                    )
                    val part = partParams.newBuilder().message(url).build()
                    SettingsRouter.openFeed(activity, params, part)
                } ?: run {
                    SettingsRouter.openFeed(activity, params, partParams)
                }
                StatisticHelper.getInstance().recordEvent("话题 图文")
            }

            EntranceType.SecondHand -> {
                SettingsRouter.openSecondHand(activity)
                StatisticHelper.getInstance().recordEvent("话题 二手")
            }
        }
        return true
    }

    private fun onEntranceClick(container: ViewGroup, entrance: NodeData): Boolean {
        // Without an Activity behind the container the tap is dropped, yet true is still returned,
        // as it is on every path.
        val activity = ContextUtils.scanForActivity(container.context) ?: return true
        val entranceType = EntranceType.entries[entrance.type]
        // The key given to FeatureToggle groups the entries: AnyList and Ladder share
        // productAlbum, while Article and SecondHand fall into the else branch and use feed.
        val type = when (entranceType) {
            EntranceType.Feed -> "feed"
            EntranceType.Rating -> "rating"
            EntranceType.AnyList -> "productAlbum"
            EntranceType.Ladder -> "productAlbum"
            else -> "feed"
        }
        // launchEntrance is not called directly here. It is handed to openWithToggle as a
        // callback, along with the topic title, or an empty string when the title is null.
        FeatureToggle.openWithToggle(
            activity,
            topic.title ?: "",
            type
        ) {
            launchEntrance(activity, entranceType)
        }
        return true
    }

    fun showEntrances(container: ViewGroup) {
        val entrances = buildEntrances()
        NodeRenderer.render(container, entrances) {
            onEntranceClick(container,it)
        }
    }
}
