/*
 * Shows a Product as a Compose card: bindToCompose casts the bound data to Product and fills the
 * ComposeView with a clickable column holding ProductPart and, when the product has a rating feed,
 * FeedPart. ProductPart draws the logo with an optional rank badge, the title and counts, an
 * interactive star bar and the average score. FeedPart draws the feed message in a tinted strip
 * that opens the feed URL. A star choice is only shown for a moment; the final value goes to
 * submitRating, which checks release and permission, sends the user to an existing review if there
 * is one, and otherwise opens the rating editor.
 */
package com.braritro.market.view.product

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
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Feed
import com.braritro.market.model.Product
import com.braritro.market.util.ContextUtils
import androidx.compose.ui.graphics.toArgb
import com.braritro.market.util.ScoreFormatter
import com.braritro.market.util.text.LinkText
import com.braritro.market.view.feedv8.FeedConfigFactory
import com.braritro.market.view.feedv8.forPage
import com.braritro.market.view.feedv8.partBuilder
import com.braritro.market.view.feedv8.withContext
import com.braritro.market.view.feedv8.withProduct
import com.braritro.market.view.feedv8.ratingv14.RatingBarUI
import com.braritro.market.view.feedv8.ratingv14.scoreFontFamily
import com.braritro.market.view.goodsRanking.AppTheme
import com.braritro.market.view.goodsRanking.CoolapkImage
import com.braritro.market.view.goodsRanking.ImageColorsLocal
import com.braritro.market.view.goodsRanking.ThemeColorsLocal
import com.braritro.market.viewholder.compose.BindingComposeViewHolder
import com.braritro.market.viewholder.RankingHelperProvider
import com.braritro.market.widget.ToastUtils2
import kotlinx.coroutines.delay

class ProductWithFeedViewHolder(view: View, bindingComponent: DataBindingComponent) : BindingComposeViewHolder(view, bindingComponent) {

    companion object {
        /**
         * Taken from the hash code of the companion object's runtime class rather than from a
         * declared layout resource.
         */
        val LAYOUT_ID = javaClass.hashCode()
    }

    override fun bindToCompose(composeView: ComposeView, data: Any?) {
        // Precondition: data must be a Product, because a null or any other type makes this cast
        // throw before anything is composed.
        data as Product
        composeView.setContent {
            AppTheme {
                Column(modifier = Modifier.clickable {
                    // Tapping anywhere on the card that has no click handler of its own opens the
                    // product detail for this id; the feed strip and the star bar handle their own
                    // taps.
                    UserActionHelper.openProductDetail(context, data.id)
                }) {
                    ProductPart(data = data)
                    if (data.ratingFeed != null) {
                        // The property is read again with !! because the null check is just above
                        // and it can't be smart-cast here.
                        FeedPart(data = data.ratingFeed!!)
                    }
                }
            }
        }
        // Runs right after setContent only registers the composable content, so the card style is
        // set on the binding before the first composition.
        binding.cardView.setCardStyle(2)
    }

    @Composable
    fun FeedPart(data: Feed) {
        val colorSecondary = Color(0xFF00BCD4)
        // Modifier order matters: the outer padding leaves a margin, clip and background round the
        // gradient, and clickable comes before the inner 10dp padding so the touch area covers
        // that padding too.
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, end = 12.dp, bottom = 12.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(
                brush = Brush.linearGradient(
                    listOf(
                        colorSecondary.copy(alpha = 0.1f),
                        colorSecondary.copy(alpha = 0f)
                    )
                ),
                shape = RoundedCornerShape(8.dp)
            )
            .clickable {
                // Opens whatever URL the feed returns, separately from the card's product-detail
                // click.
                ActionManagerCompat.openUrl(context, data.getUrl())
            }
            .padding(10.dp),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // A faint decorative icon at 15% alpha; its empty description gives accessibility
            // services nothing to read.
            Icon(
                painter = painterResource(id = R.drawable.ic_card_shape),
                contentDescription = "",
                modifier = Modifier
                    .alpha(0.15f)
                    .size(20.dp), tint = colorSecondary
            )
            Spacer(modifier = Modifier.width(8.dp))
            // LinkText takes the link color as a Long, so the theme color is turned into an ARGB
            // Int and then widened; the message is capped at four lines.
            LinkText(
                rawText = data.message.orEmpty(),
                linkColor = ThemeColorsLocal.current.textLink().toArgb().toLong(),
                style = TextStyle.Default.copy(
                    color = ThemeColorsLocal.current.textPrimary(),
                    fontSize = 12.sp
                ),
                maxLines = 4,
            )
        }
    }

    @Composable
    fun ProductPart(data: Product) {
        val themeColors = ThemeColorsLocal.current
        Row(modifier = Modifier
            .padding(12.dp)
            .graphicsLayer {
                // Turning clipping off lets the rank badge, which is shifted upward below, draw
                // past the row's bounds.
                clip = false
            }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Box(contentAlignment = Alignment.TopStart) {
                CoolapkImage(
                    modifier = Modifier
                        .size(56.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(ImageColorsLocal.current.placeholder()),
                    url = data.logo
                )
                // The rank is computed once per product id and kept across recompositions, so a
                // recycled holder bound to another id asks the helper again, while the same id
                // keeps its old rank.
                val rankIndex by remember(data.id) {
                    mutableIntStateOf(
                        RankingHelperProvider.provideHelper(holder = this@ProductWithFeedViewHolder).getRank(data)
                    )
                }
                val density = LocalDensity.current

                // A negative rank means the product has no ranking and gets no badge.
                if (rankIndex >= 0) {
                    // The first three ranks (0, 1, 2) each get their own badge and text colors,
                    // and every later rank shares one pair.
                    val colorRank = when (rankIndex) {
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
                    val textRankColor = when (rankIndex) {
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
                    Box(modifier = Modifier
                        .graphicsLayer {
                            // Moves the badge up by 2dp converted to pixels, e.g. at density 3 it
                            // moves up 6px, without changing the layout.
                            translationY = -with(density) {
                                2.dp.toPx()
                            }
                        }
                        .padding(start = 4.dp), contentAlignment = Alignment.TopStart) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_rank_badge),
                            contentDescription = "",
                            tint = colorRank
                        )
                        Text(
                            text = (rankIndex + 1).toString(),
                            modifier = Modifier
                                .padding(2.dp)
                                .align(Alignment.Center),
                            color = textRankColor,
                            fontSize = 12.sp
                        )
                    }
                }
            }

            Column(
                modifier = Modifier
                    .padding(start = 10.dp)
                    .align(Alignment.CenterVertically)
                    .weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(text = data.title ?: "", color = themeColors.textPrimary(), fontSize = 16.sp)
                Spacer(modifier = Modifier.height(5.dp))
                // Joins the follow count text and the rating count text into one secondary line.
                Text(text = "${data.followNumText}关注  ${data.ratingTotalNumTxt}点评", color = themeColors.textSecondary(), fontSize = 12.sp)
            }

            Column(
                modifier = Modifier
                    .padding(start = 12.dp)
                    .align(Alignment.CenterVertically),
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // Keyed on the Product object, so binding a new Product instance resets the stars
                // to that product's saved rating.
                var star by remember(data) {
                    mutableFloatStateOf(data.userAction.rating)
                }
                // While the user drags, only the local star value changes; on release the final
                // float is cut to an Int (3.5 gives 3) and handed to submitRating.
                RatingBarUI(
                    mRating = star,
                    mNumStars = 5,
                    starWidth = 18.dp,
                    mOffset = 0.dp,
                    isIndicator = false,
                    mFilledStar = {
                        Icon(imageVector = Icons.Filled.Star, contentDescription = "", tint = Color(0xFFFFC107))
                    },
                    mEmptyStar = {
                        Icon(imageVector = Icons.Filled.Star, contentDescription = "", tint = Color(0xFFE0E0E0))
                    },
                    mOnRatingChangeListener = {
                        star = it
                    },
                    mOnFinalRatingListener = {
                        submitRating(data, it.toInt())
                    }
                )
                // Falls back to the saved rating shortly after an unsaved change
                LaunchedEffect(key1 = star) {
                    if (star != data.userAction.rating) {
                        // Each new star value restarts this effect and cancels the waiting one, so
                        // the reset happens 500ms after the last change, and only if the saved
                        // rating still differs.
                        delay(500)
                        star = data.userAction.rating
                    }
                }
                // The owner average is used only when owners have given stars; otherwise the
                // overall average is shown.
                val ownerStarAverageScore = if (data.ownerStarTotalCount > 0) {
                    data.ownerStarAverageScore
                } else {
                    data.starAverageScore
                }
                // An exact 0f average, e.g. no owner stars and an overall average of 0, shows a
                // no-score message instead of a number.
                if (ownerStarAverageScore == 0f) {
                    Text(
                        text = "暂无人评分",
                        modifier = Modifier
                            .align(Alignment.End)
                            .padding(top = 4.dp),
                        color = themeColors.textSecondary(),
                        fontSize = 12.sp
                    )
                } else {
                    // Any non-zero average is formatted by ScoreFormatter and shown large and bold
                    // in the score font.
                    Text(
                        text = ScoreFormatter.formatScore(ownerStarAverageScore),
                        modifier = Modifier
                            .align(Alignment.End)
                            .padding(top = 2.dp),
                        color = themeColors.textPrimary(),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.W700,
                        fontFamily = scoreFontFamily()
                    )
                }
            }
        }
    }

    /**
     * The checks run in order and each one that matches ends the call, so the editor opens only
     * for a released product that allows rating and has no linked review yet.
     */
    private fun submitRating(data: Product, star: Int) {
        if (!data.isReleased) {
            ToastUtils2.showToast(context, "产品暂未发布，无法点评")
            return
        }

        // Only allowRating equal to 0 blocks rating; any other value passes.
        if (data.allowRating == 0) {
            ToastUtils2.showToast(context, "产品暂未开放点评")
            return
        }

        // Both a positive saved rating and a non-empty review URL are needed to open the existing
        // review; a rating with no URL still goes to the editor.
        if (data.userAction.rating > 0 && data.userAction.ratingFeedUrl.orEmpty().isNotEmpty()) {
            ActionManagerCompat.openUrl(context, data.userAction.ratingFeedUrl)
            return
        }

        // Builds the feed part from the product and puts the chosen star count into its first
        // rating score.
        val part = partBuilder(
            withProduct(
                FeedConfigFactory.newBuilder(),
                data
            )
        ).ratingScore1(star).build()

        val feedUIConfigBuilder = withContext(
            FeedConfigFactory.uiBuilder(context),
            context,
            data
        )
        // The UI config is built for the page key "product_phone", with the rating text collapsed.
        val feedUIConfig = forPage(feedUIConfigBuilder, "product_phone").isRatingTextCollapsed(true).build()

        // The event is tracked before the editor opens, so it is counted on every call that gets
        // past the checks.
        StatisticHelper.getInstance().trackEvent("点评")
        // The editor is started from the activity that ContextUtils gets from the holder's
        // context.
        UserActionHelper.openRatingEditor(ContextUtils.getActivity(context), feedUIConfig, part)
    }
}
