/*
 * Two composables for a product's note in a list. ProductCommentText draws the text, and any tag
 * chips, in the current theme's colours. NoteText uses it for the note and adds a row of
 * fixed-size thumbnails under it. It records each thumbnail's layout coordinates as it is placed
 * and turns them into a window rectangle only on a tap, passing the caller that rectangle with the
 * index and the whole list.
 */
package com.braritro.market.widget.compose

import android.graphics.Rect
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.braritro.market.ThemeManager

/**
 * What a user says of a product in a list: the text (a placeholder, such as "说说你的评价", is drawn
 * in the hint colour) and its tags as small chips under it.
 */
@Composable
fun ProductCommentText(
    text: String,
    isPlaceholder: Boolean,
    fontSize: TextUnit,
    lineHeight: TextUnit,
    tagList: List<String> = emptyList()
) {
    // The theme's colours are int values, wrapped in Color where they are used.
    val theme = ThemeManager.getTheme()
    Column {
        Text(
            text = text,
            color = Color(if (isPlaceholder) theme.textColorHint else theme.textColorSecondary),
            fontSize = fontSize,
            lineHeight = lineHeight
        )
        // With no tags the row is left out, so no padding is added under the text.
        if (tagList.isNotEmpty()) {
            Row(modifier = Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // All tags go in one row that does not wrap, 4 dp apart; each is an
                // accent-coloured label on the accent colour at 10% alpha.
                for (tag in tagList) {
                    Text(
                        text = tag,
                        color = Color(theme.colorAccent),
                        fontSize = 10.sp,
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(Color(theme.colorAccent).copy(alpha = 0.1f))
                            .padding(horizontal = 4.dp, vertical = 1.dp)
                    )
                }
            }
        }
    }
}

/**
 * A product's note on a list's page with its pictures under it; a tap on a picture gives its index,
 * the pictures and where the tapped one is on the screen.
 */
@Composable
fun NoteText(
    note: String,
    isEmpty: Boolean,
    fontSize: TextUnit,
    lineHeight: TextUnit,
    images: List<String>,
    onImageClick: (Int, List<String>, Rect) -> Unit
) {
    Column {
        // isEmpty, not the note's text, decides whether the text is drawn; a note drawn here is
        // never a placeholder and has no tags.
        if (!isEmpty) ProductCommentText(note, false, fontSize, lineHeight)
        if (images.isNotEmpty()) {
            Row(modifier = Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                images.forEachIndexed { index, url ->
                    val bounds = remember(url) { arrayOfNulls<LayoutCoordinates>(1) }
                    // Each thumbnail has a one-slot holder, remembered per URL, that
                    // onGloballyPositioned fills with the latest coordinates, so a tap reads where
                    // the image is now.
                    AsyncImage(
                        model = url,
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .size(64.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .onGloballyPositioned { bounds[0] = it }
                            .clickable {
                                // Window coordinates, truncated by toInt: 32.7,100.2 to 96.7,164.2
                                // gives Rect(32,100,96,164). Before the first placement the holder
                                // is empty and the caller gets an empty Rect.
                                val box = bounds[0]?.boundsInWindow()
                                val rect = if (box == null) Rect() else
                                    Rect(box.left.toInt(), box.top.toInt(), box.right.toInt(), box.bottom.toInt())
                                // The index is the thumbnail's position in images, and the whole
                                // list is passed with it.
                                onImageClick(index, images, rect)
                            }
                    )
                }
            }
        }
    }
}
