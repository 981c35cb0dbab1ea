/*
 * Shows a horizontal strip of 64dp thumbnails whose list lives in a MutableStateFlow owned by the
 * caller; reordering, deleting, editing and previewing each write a new list back into that flow,
 * which recomposes the row. Each thumbnail records its window bounds into a map keyed by source
 * URL, and pickImages passes those bounds to the preview screen. Items are dragged after a long
 * press on the thumbnail. An add button follows the images while there are fewer than maxCount of
 * them.
 */
package com.braritro.market.view.feed.replyV13

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.net.Uri

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.braritro.market.R
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.ImageUrl
import com.braritro.market.view.goodsRanking.CoolapkImage
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.view.photo.preview.PreviewConfig
import com.braritro.market.view.photo.widget.PhotoItemList
import com.braritro.market.view.photo.widget.PhotoItem
import com.braritro.market.viewholder.v8.image.ImageUrlUtils

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

import sh.calvin.reorderable.DragGestureDetector
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState

/**
 * maxCount both hides the add button and becomes the selection limit of the preview. Each
 * sourceUrl must be unique in the list, because it is the key of both the lazy item and the
 * reorderable item.
 */
@Composable
fun PhotoPickerComponent(
    imageUrlsFlow: MutableStateFlow<List<ImageUrl>>,
    maxCount: Int = 9,
    onPickImage: () -> Unit,
) {
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    val imageUrls by imageUrlsFlow.collectAsState()
    // Entries are added or overwritten by onRectChanged but not removed here; pickImages looks up
    // only URLs still in the list, so bounds left over from deleted images are not used.
    val photoRectMap = remember { mutableStateMapOf<String, Rect>() }
    val listState = rememberLazyListState()
    // The row has no item before the images, so from.index and to.index are positions in imageUrls
    // itself.
    val reorderableLazyListState =
        rememberReorderableLazyListState(listState) { from, to ->
            imageUrlsFlow.update {
                // Moving index 0 to 2 in [A, B, C]: removeAt(0) returns A and leaves [B, C], then
                // add(2, A) gives [B, C, A]. update reads the flow's current value rather than the
                // composed snapshot.
                it.toMutableList().apply { add(to.index, removeAt(from.index)) }
            }
            haptic.performHapticFeedback(HapticFeedbackType.SegmentFrequentTick)
        }
    // Seeded with the size at first composition, so a list that is already filled does not trigger
    // a scroll.
    var previousImageCount by remember { mutableIntStateOf(imageUrls.size) }
    // Scroll to the end when images were added
    LaunchedEffect(imageUrls.size) {
        // Scrolls only when the count grew, not on delete. Growing from 3 to 5 scrolls to index 5,
        // the slot after the last image, which is the add button while it is shown.
        if (imageUrls.size > previousImageCount && imageUrls.isNotEmpty()) {
            listState.animateScrollToItem(imageUrls.size)
        }
        previousImageCount = imageUrls.size
    }

    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        state = listState,
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // index and url are captured by the callbacks below, so onEdit and onDelete act on the
        // position the item had at its last composition.
        itemsIndexed(imageUrls, key = { _, item -> item.sourceUrl }) { index, url ->
            ReorderableItem(reorderableLazyListState, key = url.sourceUrl) {
                PhotoPickerItem(
                    url = url,
                    isEditable = !ImageUrlUtils.isUneditableFormat(url.sourceUrl) &&
                        !ImageUrlUtils.isUneditableSource(url.sourceUrl),
                    onImageClick = {
                        pickImages(
                            context,
                            imageUrls,
                            PreviewConfig(selectCountLimit = maxCount, selectedIndex = index),
                            photoRectMap
                        ) { updatedImages, isDirty ->
                            if (isDirty) {
                                // A preview closed without changes reports isDirty false and
                                // leaves the flow untouched.
                                imageUrlsFlow.value = updatedImages
                            }
                        }
                    },
                    onEdit = {
                        editImage(context, url) { editedImageUrl ->
                            val list = imageUrls.toMutableList()
                            // The edit result arrives later; it replaces the slot at the captured
                            // index in the captured snapshot, not in the flow's current value.
                            list[index] = editedImageUrl
                            imageUrlsFlow.value = list
                        }
                    },
                    onDelete = {
                        val list = imageUrls.toMutableList()
                        list.removeAt(index)
                        imageUrlsFlow.value = list
                    },
                    onRectChanged = { photoRectMap[url.sourceUrl] = it },
                    modifier = Modifier.draggableHandle(
                        onDragStarted = {
                            haptic.performHapticFeedback(HapticFeedbackType.GestureThresholdActivate)
                        },
                        onDragStopped = { haptic.performHapticFeedback(HapticFeedbackType.GestureEnd) },
                        dragGestureDetector = DragGestureDetector.LongPress
                    )
                )
            }
        }

        // With the default of 9, the add button disappears once the ninth image is in the list.
        if (imageUrls.size < maxCount) {
            item {
                AddPhotoButton(onPickImage)
            }
        }
    }
}

/**
 * Same 64dp size and 4dp corner as a thumbnail, so it lines up as the last cell of the row.
 */
@Composable
private fun AddPhotoButton(onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(64.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(color = ThemeLocals.current.backgroundImagePlaceholderColor)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            modifier = Modifier.size(24.dp),
            imageVector = Icons.Default.Add,
            contentDescription = "添加图片",
            tint = ThemeLocals.current.textColorPrimary
        )
    }
}

/**
 * Children are stacked in a TopStart Box; the delete and edit badges come after the image and are
 * drawn over it, so taps on them reach the badge rather than the image's preview click.
 */
@Composable
private fun PhotoPickerItem(
    url: ImageUrl,
    isEditable: Boolean,
    onImageClick: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onRectChanged: (Rect) -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .size(64.dp)
            .clip(RoundedCornerShape(4.dp))
            .onGloballyPositioned {
                // Window coordinates are in pixels and truncated to Int. With x = 48.6 and a width
                // of 168, left becomes 48 and right becomes 216.
                val pos = it.positionInWindow()
                val size = it.size
                onRectChanged(
                    Rect(
                        pos.x.toInt(),
                        pos.y.toInt(),
                        (pos.x + size.width).toInt(),
                        (pos.y + size.height).toInt()
                    )
                )
            },
        contentAlignment = Alignment.TopStart,
    ) {
        CoolapkImage(
            modifier = Modifier.fillMaxSize().clickable(onClick = onImageClick),
            url = url.sourceUrl,
            placeholder = R.drawable.ic_default_image_placeholder,
            scale = ContentScale.Crop
        )
        SmallLiveAndHDR(url)
        // clickable sits before the inner padding and background, so the tap area covers the full
        // 16dp while the visible dark circle is inset by 1dp. indication = null means no ripple is
        // shown on tap.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(2.dp)
                .size(16.dp)
                .clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() },
                    onClick = onDelete
                )
                .padding(1.dp)
                .background(Color.Black.copy(alpha = 0.26f), RoundedCornerShape(50)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                modifier = Modifier.fillMaxSize().padding(3.dp),
                painter = painterResource(R.drawable.ic_delete),
                contentDescription = "删除",
                tint = Color.White,
            )
        }

        // Uses the same two ImageUrlUtils checks that editImage repeats, so the label appears only
        // for images that editImage will actually open.
        if (isEditable) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(2.dp)
                    .height(16.dp)
                    .background(Color.Black.copy(alpha = 0.26f), RoundedCornerShape(4.dp))
                    .clickable(onClick = onEdit)
                    .padding(horizontal = 5.dp, vertical = 1.dp)
                    .wrapContentSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "编辑",
                    modifier = Modifier,
                    color = Color.White,
                    fontSize = 10.sp,
                )
            }
        }
    }
}

/**
 * A live badge takes precedence; the HDR badge is shown only for images without a live video.
 */
@Composable
fun SmallLiveAndHDR(imageUrl: ImageUrl) {
    // A null or empty liveVideoUrl means no live video; livePhotoEnable greater than 0 then
    // selects the on icon instead of the off icon.
    val hasLiveVideo = imageUrl.liveVideoUrl.isNullOrEmpty().not()
    if (hasLiveVideo) {
        Image(
            modifier = Modifier.size(20.dp),
            painter = painterResource(
                if (imageUrl.livePhotoEnable > 0) R.drawable.v10_ic_action_live_on
                else R.drawable.v10_ic_action_live_off
            ),
            contentDescription = "Live Photo"
        )
    }
    // hdrSign must be greater than 0; zero or negative values show no HDR badge.
    if (imageUrl.hdrSign > 0 && !hasLiveVideo) {
        Box(
            modifier = Modifier
                .padding(2.dp)
                .background(Color.Black.copy(alpha = 0.26f), RoundedCornerShape(2.dp))
                .width(18.dp)
                .height(12.dp)
                .padding(horizontal = 2.dp),
            contentAlignment = Alignment.Center
        ) {
            Image(
                modifier = Modifier.size(14.dp),
                painter = painterResource(R.drawable.ic_story_hdr),
                contentDescription = "HDR"
            )
        }
    }
}

/**
 * context must be an Activity, since it is cast before chooseImage is called. The callback's list
 * and dirty flag are passed straight to onResult.
 */
private fun pickImages(
    context: Context,
    imageUrls: List<ImageUrl>,
    config: PreviewConfig,
    photoRectMap: Map<String, Rect>,
    onResult: (List<ImageUrl>, Boolean) -> Unit,
) {
    // Only images whose bounds have been recorded get a PhotoItem; an image not yet laid out is
    // left out of this list.
    val photoItems = imageUrls.mapNotNull { url ->
        photoRectMap[url.sourceUrl]?.let { PhotoItem(url.sourceUrl, it) }
    }
    // When no bounds were recorded, null is passed instead of an empty PhotoItemList.
    ActionManagerCompat.chooseImage(
        context as Activity,
        imageUrls,
        emptyList(),
        config,
        if (photoItems.isNotEmpty()) PhotoItemList(photoItems) else null,
    ) { updatedImages, isDirty ->
        onResult(updatedImages, isDirty)
    }
}

private fun editImage(context: Context, imageUrl: ImageUrl, onResult: (ImageUrl) -> Unit) {
    val url = imageUrl.sourceUrl
    val uri = Uri.parse(url)
    // The source URL goes through Uri.parse and back to a string before the same two editability
    // checks; an uneditable image does nothing and reports nothing.
    if (!ImageUrlUtils.isUneditableFormat(uri.toString()) && !ImageUrlUtils.isUneditableSource(uri.toString())) {
        ActionManagerCompat.edit(
            context, listOf(imageUrl), PreviewConfig().copy(source = "action_edit_return_to_submit")
        ) { list ->
            if (list.isNotEmpty()) {
                onResult(list.first())
            }
        }
        // Reported as soon as the editor is launched, before any result arrives, whether or not
        // the edit is later saved.
        StatisticHelper.getInstance().report("编辑图片")
    }
}
