/*
 * Draws a RatingNode as a rating card in three layouts: a compact horizontal item, a stacked
 * Style1 card and a taller Style2Row. All three read colours from ThemeLocals and a Context from
 * LocalContext, then pass both to plain click handlers. A tap on the card body opens the node's id
 * through ActionManagerCompat. A tap on the status button or status row instead passes the node's
 * target and state to RatingActionHelper, and that tap is disabled when the state is UnRatable.
 * The file ends with two snap fling behaviours, one for grids and one for lists, that settle after
 * a fling without sliding on.
 */
package com.braritro.market.view.rating

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.snapping.SnapLayoutInfoProvider
import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.R
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.Topic
import com.braritro.market.util.ScoreFormatter
import com.braritro.market.view.feedv8.ratingv14.RatingFonts
import com.braritro.market.view.goodsRanking.CoolapkImage
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.view.product.RatingStars

// ==========================================================================
// 点评状态对应的默认按钮文字
// ==========================================================================
private fun ratingStateLabel(node: RatingNode): String = when (node.state) {
    // Gives the fallback button text, used only when node.label is null, since every caller writes
    // `label ?: ratingStateLabel(...)`. ActionItem's `when` covers FirstRate, Ratable, Rated and
    // UnRatable with no else, so Ratable is the state that reaches else here and gets the "go
    // rate" text.
    RatingState.FirstRate -> "首评"
    RatingState.Rated -> "已点评"
    RatingState.UnRatable -> "不可点评"
    else -> "去点评"
}

// ==========================================================================
// HorizonItem
// ==========================================================================
@Composable
fun RatingCardHorizonItem(
    data: RatingNode,
    score: Int? = null,
    color: Int? = null,
    modifier: Modifier = Modifier
) {
    // Read once here because the click lambdas below are not composable and cannot read
    // LocalContext or ThemeLocals themselves.
    val colors = ThemeLocals.current
    val context = LocalContext.current

    // Modifier order matters. clip comes before background so the fill has rounded corners.
    // clickable comes before padding so the whole 78dp area, padding included, opens data.id.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(78.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(colors.surface)
            .clickable { onHorizonItemClick(context, data) }
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Box(modifier = Modifier.size(60.dp).clip(RoundedCornerShape(8.dp)), contentAlignment = Alignment.TopStart) {
            // Topic targets are drawn without a frame; every other target gets a 1dp border inside
            // the clipped 60dp box.
            CoolapkImage(
                modifier = Modifier
                    .matchParentSize()
                    .then(
                        if (data.target is Topic) Modifier
                        else Modifier.border(1.dp, colors.border, RoundedCornerShape(8.dp))
                    ),
                url = data.imageUrl,
                placeholder = R.drawable.bg_image_default,
                scale = androidx.compose.ui.layout.ContentScale.Crop
            )
            // 左上角评分角标
            if (score != null && color != null) {
                // The badge is drawn only when both score and color are passed. color is a packed
                // ARGB Int turned into a Color. Only the bottom-end corner is rounded, so the 14dp
                // square fits into the image's top-left corner. A score of 9, for example, shows
                // "9".
                Box(
                    modifier = Modifier
                        .size(14.dp)
                        .background(Color(color), RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 4.dp, bottomStart = 0.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    Text(score.toString(), color = Color.White, fontSize = 10.5f.sp, fontWeight = FontWeight.W500)
                }
            }
        }

        Spacer(modifier = Modifier.width(8.dp))

        // weight(1f) gives the text only the width left after the 60dp image, the 8dp spacer and
        // the 60dp button, so a long title ellipsizes after two lines instead of pushing the
        // button out.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(data.title, color = colors.title, fontSize = 15.sp, fontWeight = FontWeight.W500, overflow = TextOverflow.Ellipsis, maxLines = 2)
            Spacer(modifier = Modifier.height(2.dp))
            // A count of zero or below shows the no-ratings placeholder and hides the score,
            // whatever data.score holds.
            if (data.count <= 0) {
                Text("暂无人评分", color = colors.textSecondary, fontSize = 12.sp)
            } else {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    // The score number and the "分" suffix share numberFont. The count and unit
                    // below are joined with no space between them.
                    Text(ScoreFormatter.format(data.score), color = colors.secondary, fontSize = 12.sp, fontFamily = RatingFonts.numberFont())
                    Text("分", color = colors.secondary, fontSize = 12.sp, fontWeight = FontWeight.W500, fontFamily = RatingFonts.numberFont())
                    Spacer(modifier = Modifier.width(6.dp))
                    Text("${data.count}${data.unit}", color = colors.textSecondary, fontSize = 12.sp)
                }
            }
        }

        // Placed last, so the status button sits at the right edge.
        ActionItem(data)
    }
}

/**
 * Body taps open by node id, not by target.
 */
private fun onHorizonItemClick(context: Context, data: RatingNode) {
    ActionManagerCompat.startAction(context, data.id)
}

// ==========================================================================
// ActionItem：点评状态按钮
// ==========================================================================
@Composable
private fun ActionItem(node: RatingNode, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val colors = ThemeLocals.current
    // Colours follow the state. FirstRate and Ratable get the accent fill with white text. Rated
    // and UnRatable get the muted fill, with secondary and disabled text respectively. Both
    // `when`s have no else, so a new RatingState value will not compile until it is handled here.
    val bg = when (node.state) {
        RatingState.FirstRate, RatingState.Ratable -> colors.accent
        RatingState.Rated, RatingState.UnRatable -> colors.mutedBackground
    }
    val textColor = when (node.state) {
        RatingState.FirstRate, RatingState.Ratable -> Color.White
        RatingState.Rated -> colors.textSecondary
        RatingState.UnRatable -> colors.textDisabled
    }
    // A fixed 60×28dp pill whose clickable is disabled for UnRatable, so it is still drawn but
    // does nothing. An enabled tap on it goes to onActionItemClick rather than the card's own
    // handler.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .size(60.dp, 28.dp)
            .background(bg)
            .clickable(enabled = node.state != RatingState.UnRatable) { onActionItemClick(context, node) },
        contentAlignment = Alignment.Center
    ) {
        Text(node.label ?: ratingStateLabel(node), color = textColor, fontSize = 12.sp)
    }
}

/**
 * Hands the target and state, not the id, to RatingActionHelper, which receives the state to
 * decide on.
 */
private fun onActionItemClick(context: Context, node: RatingNode) {
    RatingActionHelper.startAction(context, node.target, node.state)
}

// ==========================================================================
// RatingCardStyle1
// ==========================================================================
@Composable
fun RatingCardStyle1(
    data: RatingNode,
    modifier: Modifier = Modifier
) {
    val colors = ThemeLocals.current
    val context = LocalContext.current

    // Stacks subtitle, image row, divider and footer. The whole column opens data.id, while the
    // footer's status row has its own handler.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(colors.surface)
            .clickable { onStyle1Click(context, data) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 副标题
        Text(data.subtitle, modifier = Modifier.padding(8.dp), color = colors.textSecondary, fontSize = 10.sp)

        // 图标 + 标题 + 分数
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Here border is applied before clip, and the image is always framed, with no
            // exception for Topic targets.
            Box(modifier = Modifier.size(48.dp).border(1.dp, colors.border, RoundedCornerShape(8.dp)).clip(RoundedCornerShape(8.dp)), contentAlignment = Alignment.TopStart) {
                CoolapkImage(modifier = Modifier.matchParentSize(), url = data.imageUrl, placeholder = R.drawable.bg_image_default, scale = ContentScale.Crop)
            }
            Spacer(modifier = Modifier.width(6.dp))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(data.title, color = colors.title, fontSize = 13.sp, fontWeight = FontWeight.W500, overflow = TextOverflow.Ellipsis, maxLines = 2)
                Spacer(modifier = Modifier.height(2.dp))
                // Style1 picks its placeholder by a score of exactly 0f, not by count as the other
                // layouts do. A node with ratings but a zero score still shows "暂无分数".
                if (data.score == 0f) {
                    Text("暂无分数", color = colors.textSecondary, fontSize = 12.sp)
                } else {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                        // Stars receives half the score: a score of 8.6 draws 4.3.
                        RatingStars.Stars((data.score) / 2f, 12.dp)
                        Spacer(modifier = Modifier.width(3.dp))
                        Text(ScoreFormatter.format(data.score), color = colors.secondary, fontSize = 12.sp, fontFamily = RatingFonts.numberFont())
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // 分隔线
        Divider(modifier = Modifier.padding(horizontal = 8.dp), color = colors.border, thickness = 1.dp)

        // 底部
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // 评分人数
            Text(
                if (data.count == 0) "暂无人评分" else "${data.count}${data.unit}",
                modifier = Modifier.padding(start = 8.dp),
                color = colors.textSecondary,
                fontSize = 10.sp
            )
            // The weighted spacer pushes the status row to the right end of the footer.
            Spacer(modifier = Modifier.weight(1f))
            // 点评状态 + 箭头
            val enabled = data.state != RatingState.UnRatable
            // clickable comes before padding so the 8dp padding is part of the tap target. It is
            // disabled for UnRatable, just like ActionItem.
            Row(
                modifier = Modifier
                    .clickable(enabled = enabled) { onRatingClick(context, data) }
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Uses the same label fallback as ActionItem, shown as plain text with an arrow
                // rather than a pill.
                Text(data.label ?: ratingStateLabel(data), color = colors.textSecondary, fontSize = 10.sp)
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = colors.textSecondary
                )
            }
        }
    }
}

/**
 * Same behaviour as onHorizonItemClick: opens by id.
 */
private fun onStyle1Click(context: Context, data: RatingNode) {
    ActionManagerCompat.startAction(context, data.id)
}

/**
 * Same behaviour as onActionItemClick: forwards target and state.
 */
private fun onRatingClick(context: Context, data: RatingNode) {
    RatingActionHelper.startAction(context, data.target, data.state)
}

// ==========================================================================
// RatingCardStyle2Row
// ==========================================================================
@Composable
fun RatingCardStyle2Row(
    data: RatingNode,
    modifier: Modifier = Modifier
) {
    val colors = ThemeLocals.current
    val context = LocalContext.current

    // Top alignment lines up the tops of image, text and button. The clickable covers the whole
    // padded card and opens data.id.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(colors.surface)
            .clickable { onStyle2RowClick(context, data) }
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // Here clip comes before border. As in HorizonItem, Topic targets skip the frame.
        Box(
            modifier = Modifier
                .size(60.dp)
                .clip(RoundedCornerShape(8.dp))
                .then(
                    if (data.target is Topic) Modifier
                    else Modifier.border(1.dp, colors.border, RoundedCornerShape(8.dp))
                ),
            contentAlignment = Alignment.TopStart
        ) {
            CoolapkImage(modifier = Modifier.matchParentSize(), url = data.imageUrl, placeholder = R.drawable.bg_image_default, scale = ContentScale.Crop)
        }
        Spacer(modifier = Modifier.width(8.dp))

        // heightIn(min = 62.dp) with Center arrangement centres a short title against the 60dp
        // image, while longer text lets the row grow.
        Column(
            modifier = Modifier
                .weight(1f)
                .heightIn(min = 62.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(data.title, color = colors.title, fontSize = 15.sp, overflow = TextOverflow.Ellipsis, maxLines = 2)
            Spacer(modifier = Modifier.height(2.dp))
            // A count of zero or below hides both stars and score. Otherwise, 16dp stars (larger
            // than Style1's 12dp) and the score sit on one line, with the count on the next.
            if (data.count <= 0) {
                Text("暂无人评分", color = colors.textSecondary, fontSize = 12.sp)
            } else {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    RatingStars.Stars((data.score) / 2f, 16.dp)
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(ScoreFormatter.format(data.score), color = colors.secondary, fontSize = 12.sp, fontFamily = RatingFonts.numberFont())
                }
                Spacer(modifier = Modifier.height(2.dp))
                Text("${data.count}${data.unit}", color = colors.textSecondary, fontSize = 12.sp)
            }
        }

        Spacer(modifier = Modifier.width(24.dp))
        // With the row aligned to Top, the 16dp top padding moves the button down beside the text.
        // The 24dp spacer before it keeps a gap from the text column.
        ActionItem(data, Modifier.padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp))
    }
}

private fun onStyle2RowClick(context: Context, data: RatingNode) {
    ActionManagerCompat.startAction(context, data.id)
}

// ==========================================================================
// 一次只吸附一项：不做惯性滑动，直接吸附到最近的一项
// ==========================================================================

@Composable
private fun rememberOneItemSnapFlingBehavior(state: LazyGridState): FlingBehavior {
    // Grid version. remember(state) rebuilds the stock provider only when the state object
    // changes. The wrapper below is keyed on that provider, so it never wraps a stale one.
    val snapLayoutInfoProvider = remember(state) {
        SnapLayoutInfoProvider(state, SnapPosition.Start)
    }
    val customProvider = remember(snapLayoutInfoProvider) {
        object : SnapLayoutInfoProvider {
            /**
             * A zero approach offset skips the decay phase, so all motion comes from the snap
             * step. A fast fling therefore settles on an item start next to the current position
             * instead of sliding past several items.
             */
            override fun calculateApproachOffset(velocity: Float, decayOffset: Float): Float = 0f

            override fun calculateSnapOffset(velocity: Float): Float =
                snapLayoutInfoProvider.calculateSnapOffset(velocity)
        }
    }
    return rememberSnapFlingBehavior(customProvider)
}

/**
 * List version with the same two-step remember chain and the same zero-approach wrapper, built on
 * a LazyListState instead of a grid state.
 */
@Composable
private fun rememberOneItemSnapFlingBehavior(state: LazyListState): FlingBehavior {
    val snapLayoutInfoProvider = remember(state) {
        SnapLayoutInfoProvider(state, SnapPosition.Start)
    }
    val customProvider = remember(snapLayoutInfoProvider) {
        object : SnapLayoutInfoProvider {
            override fun calculateApproachOffset(velocity: Float, decayOffset: Float): Float = 0f

            override fun calculateSnapOffset(velocity: Float): Float =
                snapLayoutInfoProvider.calculateSnapOffset(velocity)
        }
    }
    return rememberSnapFlingBehavior(customProvider)
}
