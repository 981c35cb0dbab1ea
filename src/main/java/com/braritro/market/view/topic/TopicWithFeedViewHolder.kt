/*
 * Renders a topic card in a recycler list with Jetpack Compose: an upper row showing the topic's
 * logo, an optional rank badge, its title, counts, a five-star bar and its average score, and
 * below it, when the topic has a rating feed, a tinted quote box with that feed's message. Binding
 * hands the Topic to `setContent`. `TopicPart` and `FeedPart` draw from it, and touching the stars
 * routes through `showRatingDialog`. That method checks the topic's rating flags, then either
 * shows a toast, opens the user's existing review, or builds a rating draft and opens the rating
 * editor.
 */
package com.braritro.market.view.topic

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.extend.isRatingEnabled
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Feed
import com.braritro.market.model.Topic
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.ScoreFormatter
import com.braritro.market.util.text.LinkText
import com.braritro.market.view.feedv8.builderFor
import com.braritro.market.view.feedv8.configWithTag
import com.braritro.market.view.feedv8.defaultFactory
import com.braritro.market.view.feedv8.factoryFor
import com.braritro.market.view.feedv8.isSimpleRate
import com.braritro.market.view.feedv8.multiPartBuilder
import com.braritro.market.view.feedv8.ratingPartBuilder
import com.braritro.market.view.feedv8.ratingv14.RatingBar
import com.braritro.market.view.feedv8.ratingv14.scoreFontFamily
import com.braritro.market.view.goodsRanking.ImageColorsLocal
import androidx.compose.ui.graphics.toArgb
import com.braritro.market.view.goodsRanking.CoolapkImage
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.viewholder.RankingHelperProvider
import com.braritro.market.viewholder.compose.BindingComposeViewHolder
import com.braritro.market.widget.ToastUtils2
import kotlinx.coroutines.delay

class TopicWithFeedViewHolder(view: View, bindingComponent: DataBindingComponent) :
    BindingComposeViewHolder(view, bindingComponent) {

    companion object {
        val classHash = javaClass.hashCode()
    }

    /**
     * Casts the bound item straight to Topic, so a null or any other type throws here. The whole
     * column opens the topic URL on click. The feed box below has its own click handler, which
     * opens the feed URL instead. The feed box is drawn only when `ratingFeed` is non-null.
     */
    override fun bindToCompose(composeView: ComposeView, data: Any?) {
        val topic = data as Topic
        composeView.setContent {
            ThemeLocals.Provide {
                Column(modifier = Modifier.clickable {
                    ActionManagerCompat.openUrl(context, topic.url, topic.title, topic.subTitle)
                }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    TopicPart(topic)
                    topic.ratingFeed?.let {
                        FeedPart(it)
                    }
                }
            }
        }
        binding.cardView.setCardStyle(2)
    }

    @Composable
    fun FeedPart(data: Feed) {
        // The box background is a linear gradient from this color at 10% alpha to fully
        // transparent. The quote icon uses the same color at 15% alpha.
        val quoteColor = Color(0xFF00BCD4)
        val linkColor = quoteColor.copy(alpha = 0.1f)
        val fadedLinkColor = quoteColor.copy(alpha = 0f)
        val colors = listOf(
            linkColor,
            fadedLinkColor
        )
        val painterResource =
            painterResource(id = R.drawable.ic_format_quote_black_24dp)
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, end = 12.dp, bottom = 12.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(
                brush = Brush.linearGradient(colors),
                shape = RoundedCornerShape(8.dp)
            )
            .clickable {
                ActionManagerCompat.openUrl(context, data.url)
            }
            .padding(10.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Icon(
                painterResource,
                "",
                modifier = Modifier
                    .alpha(0.15f)
                    .size(20.dp),
                tint = quoteColor
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The message box is centered vertically against the 20dp quote icon. A null message
            // becomes an empty string rather than skipping the text.
            Box(modifier = Modifier.align(Alignment.CenterVertically), contentAlignment = Alignment.TopStart) {
                val rawText = data.message.orEmpty()
                // The theme link color goes from Compose Color to an ARGB Int and then to the Long
                // that `LinkText` takes. Long messages are cut at four lines.
                LinkText(
                    rawText = rawText,
                    linkColor = ThemeLocals.themeColorsLocal.current.textLink().toArgb().toLong(),
                    style = TextStyle.Default.copy(
                        color = ThemeLocals.themeColorsLocal.current.textPrimary(),
                        fontSize = 12.sp
                    ),
                    maxLines = 4
                )
            }
        }
    }

    @Composable
    fun TopicPart(data: Topic) {
        val colors = ThemeLocals.themeColorsLocal.current
        // Turning off layer clipping lets the rank badge, which is shifted upward below, draw past
        // this layer's bounds.
        Row(Modifier
            .padding(12.dp)
            .graphicsLayer {
                clip = false
            }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {

            Box(Modifier, contentAlignment = Alignment.TopStart) {
                CoolapkImage(
                    modifier = Modifier
                        .size(56.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(ImageColorsLocal.current.placeholder()),
                    url = data.logo
                )
                // The rank is looked up once per topic id and kept across recompositions. A new id
                // triggers a new lookup. A negative rank means no badge is drawn.
                val rank =
                    remember(key1 = data.id) { mutableIntStateOf(RankingHelperProvider.from(this@TopicWithFeedViewHolder).rankOf(data)) }
                val density = LocalDensity.current
                if (rank.intValue >= 0) {
                    // Ranks 0, 1 and 2 each get their own badge and text color pair. Every rank
                    // from 3 upward shares one pair.
                    val backgroundColor: Color = when (rank.intValue) {
                        0 -> {
                            Color(0xFFFFF89F)
                        }

                        1 -> {
                            Color(0xFFDDECF7)
                        }

                        2 -> {
                            Color(0xFFFFE6BF)
                        }

                        else -> {
                            Color(0xFFEBEBEB)
                        }
                    }

                    val textColor: Color = when (rank.intValue) {
                        0 -> {
                            Color(0xFF997029)
                        }

                        1 -> {
                            Color(0xFF627899)
                        }

                        2 -> {
                            Color(0xFF99754E)
                        }

                        else -> {
                            Color(0xFF999999)
                        }
                    }

                    Box(
                        Modifier
                            .graphicsLayer {
                                // The 2dp offset is turned into pixels inside the layer block. At
                                // a density of 3 that is 6px, and the negative translation lifts
                                // the badge up by that amount.
                                val extra = with(density) { 2.dp.toPx() }
                                translationY = -extra
                            }
                            .padding(start = 4.dp), contentAlignment = Alignment.TopStart
                    ) {
                        Icon(
                            painterResource(id = R.drawable.ic_rank_badge),
                            "",
                            tint = backgroundColor
                        )

                        // Ranks are zero-based, so the label adds one: rank 0 shows "1".
                        Text(
                            (rank.intValue + 1).toString(),
                            modifier = Modifier
                                .padding(2.dp)
                                .align(Alignment.Center),
                            color = textColor,
                            fontSize = 12.sp
                        )
                    }
                }
            }
            // `weight(1f)` gives this column all width the logo and the rating column leave, which
            // pushes the stars and score to the row's end.
            Column(
                Modifier
                    .padding(start = 10.dp)
                    .align(Alignment.CenterVertically)
                    .weight(1f), verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val title = data.title ?: ""
                Text(title, color = colors.textPrimary(), fontSize = 16.sp)
                Spacer(Modifier.height(5.dp))
                Text(
                    "${data.hotNumText}热度 ${data.commentNumText}讨论",
                    color = colors.secondaryColor(),
                    fontSize = 12.sp
                )
            }
            // With no `userAction` the saved rating counts as 0, so the bar starts empty.
            val rating = data.userAction?.rating ?: 0
            Column(
                Modifier
                    .padding(start = 12.dp)
                    .align(Alignment.CenterVertically), verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The displayed star value is kept apart from the saved rating so dragging shows
                // feedback immediately. It is re-seeded whenever a different Topic instance is
                // bound.
                var star by remember(data) { mutableFloatStateOf(rating.toFloat()) }
                // Five stars are drawn. Every change moves the displayed value, and only the
                // finished gesture calls `showRatingDialog`, with the value converted by `toInt`.
                RatingBar(
                    value = star,
                    size = 5,
                    height = 18.dp,
                    padding = 0.dp,
                    enabled = true,
                    filledStar = {
                        Icon(Icons.Filled.Star, "", tint = Color(0xFF00BCD4))
                    },
                    emptyStar = {
                        Icon(Icons.Filled.Star, "", tint = Color(0xFFE0E0E0))
                    },
                    onValueChange = {
                        star = it
                    },
                    onValueChangeFinished = {
                        showRatingDialog(data, it.toInt())
                    })
                // Falls back to the saved rating shortly after the stars are touched
                LaunchedEffect(key1 = star) {
                    // The effect restarts on every star change. When the value already equals the
                    // saved rating it does nothing, so the reset does not retrigger itself. A new
                    // change within 500ms cancels the pending reset and starts the wait again.
                    if (star != rating.toFloat()) {
                        delay(500)
                        star = rating.toFloat()
                    }
                }
                // The topic's average score is shown under the stars, right-aligned and formatted
                // by `ScoreFormatter`.
                Text(
                    ScoreFormatter.format(data.starAverageScore),
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(top = 2.dp),
                    color = colors.textPrimary(),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = scoreFontFamily()
                )
            }
        }
    }

    /**
     * Needs an Activity reachable from the holder's context. Without one the tap is ignored.
     */
    private fun showRatingDialog(item: Topic, value: Int) {
        val activity = ContextUtils.findActivity(context) ?: return
        // Either flag set to 0 blocks rating. The user gets a toast and no editor opens.
        if (item.allowRate == 0 || item.openRate == 0) {
            ToastUtils2.showToast(activity, "暂未开放点评")
            return
        }

        // When `isRatingEnabled(true)` is false the method returns quietly, with no toast.
        if (!item.isRatingEnabled(true)) {
            return
        }

        // A user who already rated above zero and has a non-empty review URL is sent to that
        // review instead of a new editor. A rating with no URL, or an empty URL, still falls
        // through to the editor.
        if ((item.userAction?.rating
                ?: 0f) > 0 && (item.userAction?.ratingFeedUrl ?: "").isNotEmpty()
        ) {
            ActionManagerCompat.openUrl(activity, item.userAction?.ratingFeedUrl)
            return
        }

        // The draft starts with an empty message and carries the tapped star count as its first
        // rating score.
        val multiPartBuilder = multiPartBuilder(defaultFactory(), item).message("")
        val multiPart = ratingPartBuilder(multiPartBuilder).ratingScore1(value).build()
        val uiConfigBuilder = builderFor(factoryFor(activity), activity, item)
        // The editor config is tagged "tag", starts with the rating text collapsed, and turns on
        // simple-rate mode only when `simpleRate` is positive.
        val uiConfig = configWithTag(uiConfigBuilder, "tag").isRatingTextCollapsed(true)
            .isSimpleRate(item.simpleRate > 0).build()
        // The statistics event is logged before the editor opens, so it is recorded once per
        // editor launch.
        StatisticHelper.getTracker().logEvent("话题 新点评")
        UserActionHelper.openRatingEditor(activity, uiConfig, multiPart)
    }
}
