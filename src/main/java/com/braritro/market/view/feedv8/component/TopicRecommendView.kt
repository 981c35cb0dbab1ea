/*
 * Shows a horizontal strip of topic chips read from TopicRecommendViewModel and links it to an
 * EditText. SetupTextWatcher sends the editor's text, and the cursor end when available, to the
 * view model on every edit. The strip collects viewModel.topics as state and jumps back to the
 * first chip when the keyword entries change. The EditText overload turns a chip click into
 * inserted "#name# " text plus an update of currentTopic, unless allowPickTopic refuses. Each
 * chip's colours and icon follow its TopicRecommendType, and a click logs a statistics event
 * before running the handler.
 */
package com.braritro.market.view.feedv8.component

import android.text.Editable
import android.text.Selection
import android.widget.EditText
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.extend.insertText
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.widget.SimpleTextWatcher
import com.braritro.market.widget.ToastUtils2

@Composable
fun SetupTextWatcher(viewModel: TopicRecommendViewModel, editText: EditText) {
    // Keyed on editText, so passing a different EditText disposes the old watcher and installs a
    // new one; onDispose removes the listener so it stops calling the view model after this
    // composable leaves.
    DisposableEffect(editText) {
        val watcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // The text comes from editText rather than s, while the cursor end is read from s;
                // Selection.getSelectionEnd gives -1 when there is no selection.
                viewModel.onRecentText(editText.text.toString(), Selection.getSelectionEnd(s))
            }
        }
        // The watcher only fires on later edits, so text already present is pushed once here,
        // without a cursor position.
        if (editText.text.isNotEmpty()) {
            viewModel.onRecentText(editText.text.toString())
        }
        editText.addTextChangedListener(watcher)
        onDispose {
            editText.removeTextChangedListener(watcher)
        }
    }
}

@Composable
fun TopicRecommendView(
    viewModel: TopicRecommendViewModel,
    editText: EditText,
    allowPickTopic: () -> Boolean
) {
    TopicRecommendView(viewModel) {
        if (allowPickTopic()) {
            // The inserted text gets a closing # and a trailing space, e.g. topic "cats" becomes
            // "#cats# ".
            editText.insertText("#${it.name}# ")
            viewModel.currentTopic.value = it
        } else {
            ToastUtils2.show(ThemeManager.getContext(), "添加话题最多三个")
        }
    }
}

@Composable
fun TopicRecommendView(
    viewModel: TopicRecommendViewModel,
    onItemClick: (TopicInfo) -> Unit
) {
    val topics = viewModel.topics.collectAsState()
    // Null means no keyword list has been seen yet, which stops the first load from scrolling.
    val previousKeywordList: MutableState<List<TopicInfo>?> = remember { mutableStateOf(null) }
    val listState = rememberLazyListState()
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp),
        state = listState,
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
    ) {
        // Each TopicInfo is its own key, so the list must not hold two equal items, because
        // LazyRow needs unique keys.
        itemsIndexed(
            items = topics.value,
            key = { _, item -> item }
        ) { index, item ->
            CapsuleTopicItem(
                modifier = Modifier,
                topic = item,
                onClick = { onItemClick(item) }
            )
            // Spacers go only between chips, never after the last one.
            if (index != topics.value.lastIndex) {
                Spacer(Modifier.width(12.dp))
            }
        }
    }

    // Scroll back to the start whenever the keyword suggestions change
    LaunchedEffect(topics.value) {
        // Only Keywords entries are compared, so changes to other topic types never reset the
        // scroll.
        val currentKeywords = topics.value.filter { it.type == TopicRecommendType.Keywords }
        if (currentKeywords != previousKeywordList.value) {
            // First run: previous is null, so the list is stored without scrolling; a later run
            // with a different keyword list scrolls to item 0.
            if (previousKeywordList.value != null) {
                listState.scrollToItem(0)
            }
            previousKeywordList.value = currentKeywords
        }
    }
}

@Composable
private fun CapsuleTopicItem(
    modifier: Modifier,
    topic: TopicInfo,
    onClick: () -> Unit
) {
    val themeColor = ThemeLocals.colors.current
    val iconColor = when (topic.type) {
        TopicRecommendType.Recommend -> themeColor.accent
        else -> themeColor.normal
    }
    // Keywords chips get a 10% alpha accent fill; other types get a grey fill that depends on the
    // system dark theme.
    val backgroundColor = when (topic.type) {
        TopicRecommendType.Keywords -> themeColor.accent.copy(alpha = 0.1f)
        else -> if (isSystemInDarkTheme()) {
            Color(0x1affffff)
        } else {
            Color(0xfff3f3f3.toInt())
        }
    }
    val textColor = when (topic.type) {
        TopicRecommendType.Keywords -> themeColor.accent
        else -> iconColor
    }
    // clip comes before background so the fill is rounded (50 percent corners give a pill), and
    // clickable comes before padding so the padded area also takes taps.
    Row(
        modifier = Modifier
            .wrapContentWidth()
            .clip(RoundedCornerShape(50))
            .background(backgroundColor)
            .height(30.dp)
            .then(modifier)
            .clickable {
                // The event is logged before the caller's handler runs.
                StatisticHelper.instance.trackEvent("topic", topic.type.description)
                onClick()
            }
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (topic.type == TopicRecommendType.Recommend) {
            Icon(
                modifier = Modifier
                    .padding(end = 4.dp)
                    .size(16.dp),
                painter = painterResource(id = R.drawable.ic_rank_three_yellow),
                contentDescription = "",
                tint = iconColor
            )
        }
        // The chip shows only a leading #, unlike the "#name# " text that is inserted.
        Text(
            text = "#${topic.name}",
            fontSize = 12.sp,
            color = textColor
        )
    }
}
