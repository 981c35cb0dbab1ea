/*
 * Shows a bottom sheet of tappable node entrances over a dimmed backdrop.
 * NodeActionEntranceWithDIM holds a visible flag that is set true after the first composition;
 * that flag drives both the backdrop's fade and the sheet's slide. NodeActionEntranceView lays the
 * entries out in a four-column grid, and NodeActionEntranceChild draws each one as a round 54dp
 * image or icon above its title. Both dismiss paths, a backdrop tap and an entry whose onClick
 * returns true, hide the sheet and wait 300 ms before calling dismissRequester, so the slide-out
 * can run first.
 */
package com.braritro.market.view.node.util

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.view.goodsRanking.CoolapkImage
import com.braritro.market.view.goodsRanking.ThemeLocals
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun NodeActionEntranceChild(modifier: Modifier, data: NodeData) {
    Column(
        modifier = modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // RoundedCornerShape(50) is a 50 percent radius, which makes the 54dp square a circle. A
        // remote image fills it with no padding, while an icon is inset 15dp on each side and
        // drawn in a 24dp area (54 − 2 × 15).
        val imageModifier = Modifier
            .size(54.dp)
            .background(data.backgroundColor, RoundedCornerShape(50))
            .padding(if (!data.imageUrl.isNullOrEmpty()) 0.dp else 15.dp)
        // A URL that is not blank is loaded and cropped to fill the circle. Otherwise the local
        // drawable is shown, tinted white over the entry's background color.
        if (!data.imageUrl.isNullOrBlank()) {
            CoolapkImage(
                modifier = imageModifier,
                url = data.imageUrl,
                scale = ContentScale.Crop
            )
        } else {
            // ContentScale.Inside only scales down, so the icon never grows past the padded 24dp
            // area.
            Image(
                painter = painterResource(id = data.iconResId),
                contentDescription = data.title,
                modifier = imageModifier,
                colorFilter = ColorFilter.tint(Color.White),
                contentScale = ContentScale.Inside
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text(text = data.title, fontSize = 14.sp, color = ThemeLocals.colors().current.text)
    }
}

@Composable
fun NodeActionEntranceView(
    modifier: Modifier,
    entrances: List<NodeData>,
    onClick: (NodeData) -> Unit
) {
    // The column count is fixed at 4, so six entrances produce one row of 4 and one row of 2.
    LazyVerticalGrid(columns = GridCells.Fixed(4), modifier = modifier) {
        items(entrances) {
            // The click spans the whole cell width, so a tap on the title or the padding also
            // selects the entry.
            val clickModifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable { onClick(it) }
            NodeActionEntranceChild(clickModifier, it)
        }
    }
}

@Composable
fun NodeActionEntranceWithDIM(
    entrances: List<NodeData>,
    onClick: (NodeData) -> Boolean,
    dismissRequester: () -> Unit
) {
    // This starts false so the first frame has the sheet hidden. The LaunchedEffect below then
    // sets it true, which lets AnimatedVisibility play its enter slide.
    val visible = remember { mutableStateOf(false) }
    val alpha = animateFloatAsState(targetValue = if (visible.value) 1f else 0f, label = "")

    val scope = rememberCoroutineScope()
    // This is keyed on dismissRequester, so a new requester rebuilds the lambda instead of leaving
    // a stale one captured. Each call launches its own coroutine in the composition's scope.
    val requestDismiss by remember(dismissRequester) {
        mutableStateOf<(() -> Job)>({
            scope.launch {
                // Hide the sheet first, then dismiss after a short delay
                visible.value = false
                delay(300)
                dismissRequester()
            }
        })
    }
    // The dim color's alpha is multiplied by the animated value, so the backdrop fades in and out
    // together with the sheet.
    val dimColor = Color(0x67000000)
    // With indication set to null, the backdrop shows no ripple, and any tap that reaches it
    // starts the delayed dismiss.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(dimColor.copy(alpha = dimColor.alpha * alpha.value))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { requestDismiss() }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // The sheet enters and exits offset by its own full height, so it slides up from below the
        // bottom edge and back down.
        AnimatedVisibility(
            visible = visible.value,
            modifier = Modifier.align(alignment = Alignment.BottomCenter).wrapContentSize(),
            enter = slideIn { IntOffset(x = 0, y = it.height) },
            exit = slideOut { IntOffset(x = 0, y = it.height) }
        ) {
            Surface(
                // Swallow clicks so they don't reach the dimmed background
                modifier = Modifier
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        onClick = {},
                        indication = null
                    ),
                shape = RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp),
                color = ThemeLocals.colors().current.surface,
                elevation = 16.dp
            ) {
                // The 72dp bottom padding keeps the last grid row clear of the screen's lower
                // edge.
                NodeActionEntranceView(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 16.dp, end = 12.dp, bottom = 72.dp),
                    entrances = entrances
                ) {
                    // Returning false keeps the sheet open after the tap, for example when the
                    // action leaves the user on this screen.
                    if (onClick(it)) {
                        requestDismiss()
                    }
                }
            }
        }
    }
    // With Unit as the key, this runs once each time the composable enters the composition.
    LaunchedEffect(key1 = Unit, block = {
        visible.value = true
    })
}
