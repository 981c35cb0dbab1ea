package com.braritro.market.view.product.rating

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.R
import com.braritro.market.model.NodeRating
import com.braritro.market.model.UserInfo
import com.braritro.market.view.feedv8.ratingv14.RatingBar
import com.braritro.market.view.goodsRanking.CoolapkImage
import com.braritro.market.view.goodsRanking.LocalThemeColors

/**
 * One rating rendered as a fixed 56dp row. With 8dp vertical padding on each side, 40dp is left,
 * which matches the avatar size. The middle name row takes all remaining width through weight, and
 * the star column keeps its own width at the end.
 */
@Composable
fun NodeRatingNewUI(rating: NodeRating) {
    val colors = LocalThemeColors.current
    val context = LocalContext.current

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(colors.cardColor)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Avatar
        Box(
            modifier = Modifier.size(40.dp).clickable { openRatingUserProfile(context, rating) }
        ) {
            // A null avatar URL falls back to the round placeholder.
            CoolapkImage(
                modifier = Modifier.clip(RoundedCornerShape(50)),
                url = rating.userInfo?.userAvatar,
                placeHolder = R.drawable.placeholder_avatar_round,
            )
            // The owner mark needs both flags set to 1; isOwner alone is not enough. The text is
            // declared after the image so it draws on top of it, and both anchor to the bottom
            // centre of the 40dp avatar box.
            if (rating.showOwner == 1 && rating.isOwner == 1) {
                Image(
                    painter = painterResource(id = R.drawable.ic_tab_verified),
                    contentDescription = "",
                    modifier = Modifier.align(Alignment.BottomCenter),
                )
                Text(
                    text = "机主",
                    color = Color.White,
                    fontSize = 9.sp,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(1.dp),
                )
            }
        }
        Spacer(modifier = Modifier.width(10.dp))
        // User Name and Tags
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Falls back from displayUserName to userName, then to an empty string, so a null
            // userInfo still renders. weight(1f, fill = false) lets a long name shrink and
            // ellipsize so the tag after it stays visible, while a short name takes only its own
            // width.
            Text(
                text = rating.userInfo?.displayUserName ?: rating.userInfo?.userName ?: "",
                fontSize = 16.sp,
                color = colors.primaryTextColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f, fill = false),
            )
            // The tag is shown only when filterRating is exactly 1.
            if (rating.filterRating == 1) {
                Box(
                    modifier = Modifier
                        .padding(start = 6.dp)
                        .wrapContentSize()
                        .background(
                            color = colors.accentColor.copy(alpha = 0.1f),
                            shape = RoundedCornerShape(2.dp)
                        )
                        .border(
                            width = 0.5.dp,
                            color = colors.accentColor,
                            shape = RoundedCornerShape(2.dp)
                        )
                        .padding(horizontal = 3.dp, vertical = 2.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = "不计分",
                        fontSize = 10.sp,
                        color = colors.accentColor,
                    )
                }
            }
        }

        Spacer(modifier = Modifier.width(8.dp))
        // Star Rating
        Column(
            modifier = Modifier.padding(vertical = 2.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.End
        ) {
            // The bar is display-only: isIndicator is true and both change callbacks do nothing.
            // It shows rating.star out of 5.
            RatingBar(
                value = rating.star,
                numStars = 5,
                size = 12.dp,
                spaceBetween = 3.dp,
                isIndicator = true,
                unselectedImage = {
                    Icon(
                        imageVector = Icons.Filled.Star,
                        contentDescription = null,
                        tint = Color.LightGray,
                    )
                },
                selectedImage = {
                    Icon(
                        imageVector = Icons.Filled.Star,
                        contentDescription = null,
                        tint = Color(0xFFFFB300),
                    )
                },
                onRatingChanged = {
                }, onRatingChangeFinished = {
                }
            )

            // The badge line appears when at least one badge will be drawn: the detail badge when
            // v4HasRatingScore is 1, or the no-comment badge when feedId is null, empty or "0".
            // Gating the Spacer on the same test avoids leaving a stray 4dp gap under the stars
            // when neither badge shows.
            if (rating.v4HasRatingScore == 1 || rating.feedId.isNullOrEmpty() || rating.feedId == "0") {
                Spacer(modifier = Modifier.height(4.dp))
                Row(
                    verticalAlignment = Alignment.Top
                ) {
                    if (rating.v4HasRatingScore == 1) {
                        Row(
                            modifier = Modifier
                                .background(
                                    Color(0xFF2196F3).copy(alpha = 0.1f),
                                    RoundedCornerShape(2.dp)
                                )
                                .border(1.dp, Color(0xFF2196F3), RoundedCornerShape(2.dp))
                                .padding(horizontal = 3.dp, vertical = 2.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_download_primary_circle),
                                contentDescription = "",
                                tint = Color(0xFF2196F3),
                                modifier = Modifier.size(10.dp)
                            )
                            Spacer(modifier = Modifier.width(2.dp))

                            Text(
                                text = "详细",
                                color = Color(0xFF2196F3),
                                fontSize = 10.sp
                            )
                        }
                    }
                    // The gap is only added when both badges are present, so a single badge sits
                    // flush at the end.
                    if (rating.v4HasRatingScore == 1 && (rating.feedId.isNullOrEmpty() || rating.feedId == "0")) {
                        Spacer(modifier = Modifier.width(10.dp))
                    }
                    // A feedId of "0" is treated the same as a missing one, meaning the rating has
                    // no linked comment.
                    if (rating.feedId.isNullOrEmpty() || rating.feedId == "0") {
                        Row(
                            modifier = Modifier
                                .background(
                                    Color(0xFF00BCD4).copy(alpha = 0.1f),
                                    RoundedCornerShape(2.dp)
                                )
                                .border(1.dp, Color(0xFF00BCD4), RoundedCornerShape(2.dp))
                                .padding(horizontal = 3.dp, vertical = 2.dp)
                        ) {
                            Text(
                                text = "无评语",
                                color = Color(0xFF00BCD4),
                                fontSize = 10.sp
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The first sample shows the owner mark, the filter tag and only the no-comment badge. The second
 * drops the filter tag and shows both badges with the gap between them.
 */
@Preview
@Composable
fun PreviewNewNodeRatingUI() {
    // Sample mock data
    val sampleNodeRating1 = NodeRating(
        rateId = "rate123",
        extraForPoster = null,
        canCallout = 1,
        calloutCount = 3,
        date = "2024-09-22",
        feedId = "",
        filterRating = 1,
        isOwner = 1,
        lastUpdate = 1708502400000,
        message = null,
        star = 4f,
        showOwner = 1,
        status = "active",
        userId = "user456",
        userInfo = UserInfo("1", "Jane Doe", "", "", "", 0, "https://cdn.example/uploads/avatar_1.png"),
        v4HasRatingScore = 0
    )

    val sampleNodeRating2 = NodeRating(
        rateId = "rate123",
        extraForPoster = null,
        canCallout = 1,
        calloutCount = 3,
        date = "2024-09-22",
        feedId = "",
        filterRating = 0,
        isOwner = 1,
        lastUpdate = 1708502400000,
        message = null,
        star = 4f,
        showOwner = 1,
        status = "active",
        userId = "user456",
        userInfo = UserInfo("1", "Jane Doe", "", "", "", 0, "https://cdn.example/uploads/avatar_2.jpg"),
        v4HasRatingScore = 1
    )

    // The gray backdrop makes the 8dp gap between the two cards visible.
    Box(Modifier.background(Color.Gray)) {
        Column {
            NodeRatingNewUI(rating = sampleNodeRating1)
            Spacer(modifier = Modifier.height(8.dp))
            NodeRatingNewUI(rating = sampleNodeRating2)
        }
    }
}
