/*
 * Builds the Compose editor for creating a goods ranking and hosts it in a Fragment whose
 * ComposeView shows RankingView. RankingView stacks a status-bar spacer, the RankingAppBar, a
 * scrolling RankingContent and a RankingBottomBar drawn over the bottom of that content. Each
 * section reads CreateRankingViewModel.formState through collectAsState, narrows it with
 * derivedStateOf, and writes back through updateState, setDescription or view-model actions such
 * as chooseCover and pickEntity, so the form's data lives in the view model. The description
 * differs: it comes as a SpannableStringBuilder from viewModel.description and is mirrored locally
 * as a TextFieldValue. Submitting runs createGoodsRanking in a coroutine behind a loading dialog
 * and an isSubmitting flag.
 */
package com.braritro.market.view.goodsRanking

import android.graphics.Typeface
import android.os.Bundle
import android.text.Selection
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Switch
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.braritro.market.view.goodsRanking.model.RankingUiState
import androidx.activity.ComponentActivity
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.blankj.utilcode.util.KeyboardUtils
import com.braritro.market.R
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.compose.ComposeDialogs
import com.braritro.market.view.goodsRanking.model.CreateRankingViewModel
import com.braritro.market.view.goodsRanking.widget.RankingBottomBar
import com.braritro.market.widget.ToastUtils2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Top bar with a close button, the title text and the submit button; the submit button drives the
 * whole create flow and closes the activity when creation succeeds.
 */
@Composable
fun RankingAppBar(viewModel: CreateRankingViewModel) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val uiData = viewModel.formState.collectAsState()
    // Composition reads only canSubmit through this derived state, so edits that leave canSubmit
    // unchanged do not recompose the bar; the full state is read later, inside the coroutine, at
    // click time.
    val canSubmitState = remember { derivedStateOf { uiData.value.canSubmit } }
    Row(
        modifier = Modifier
            .height(52.dp)
            .fillMaxWidth()
            .background(localThemeColors.current.background),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(52.dp)
                .clickable {
                    // Going through onBackPressedDispatcher lets any registered back callback run
                    // before the activity is finished; if the context does not resolve to a
                    // ComponentActivity, the click does nothing.
                    val activity = ContextUtils.scanForActivity(context)
                    if (activity is ComponentActivity) {
                        activity.onBackPressedDispatcher.onBackPressed()
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = null,
                tint = colorResource(R.color.text1)
            )
        }
        Text(
            text = "创建好物榜",
            modifier = Modifier
                .padding(end = 8.dp)
                .weight(1f)
                .wrapContentHeight(Alignment.CenterVertically),
            color = colorResource(R.color.text1),
            fontSize = 20.sp
        )
        // The button is disabled while canSubmit is false, and its label switches between the
        // primary and secondary text colors to show this.
        Box(
            modifier = Modifier
                .width(64.dp)
                .height(32.dp)
                .clip(RoundedCornerShape(8.dp))
                .clickable(enabled = canSubmitState.value) {
                    // The button can still be enabled while a submission runs, so this check stops
                    // a second tap from starting a second createGoodsRanking call.
                    if (viewModel.formState.value.isSubmitting) return@clickable
                    viewModel.updateState { state -> state.copy(isSubmitting = true) }
                    // Holds the dialog's progress text; it starts empty and is overwritten by each
                    // message that createGoodsRanking passes to its callback.
                    val textFlow = MutableStateFlow("")
                    coroutineScope.launch {
                        val activity = ContextUtils.scanForActivity(context)!!
                        val dialog =
                            ComposeDialogs.showLoadingDialog(activity, textFlow = textFlow)
                        // The call suspends until creation ends and returns a Result, so errors
                        // arrive as a failed value and do not throw here.
                        val result = viewModel.createGoodsRanking { textFlow.value = it }
                        val exception = result.exceptionOrNull()
                        if (exception != null) {
                            // A RuntimeException's message is shown as a plain toast; any other
                            // failure goes to showError, which receives the whole exception.
                            if (exception is RuntimeException) {
                                ToastUtils2.showToast(context, exception.message)
                            } else {
                                ToastUtils2.showError(context, exception)
                            }
                        }
                        if (result.isSuccess) {
                            val url = result.getOrThrow()
                            // The created ranking's URL is opened only when the form's link is
                            // empty; in either case the activity is then finished.
                            if (uiData.value.link.isEmpty()) {
                                ActionManagerCompat.openLink(context, url)
                            }
                            val finishActivity = ContextUtils.scanForActivity(context)
                            if (finishActivity != null) {
                                finishActivity.finish()
                            }
                        }
                        // These two steps run after success and after failure alike, so the dialog
                        // closes and the button accepts taps again; after success they run once
                        // finish has been called.
                        dialog.dismiss()
                        viewModel.updateState { state -> state.copy(isSubmitting = false) }
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "下一步",
                color = if (canSubmitState.value) localThemeColors.current.textPrimary else localThemeColors.current.textSecondary,
                fontSize = 14.sp
            )
        }
        Box(modifier = Modifier.width(16.dp))
    }
}

/**
 * Shows the chosen cover at a 7:3 ratio, for example 150dp tall at 350dp wide, with the title and
 * subtitle over it and a button at the top end to replace the image.
 */
@Composable
private fun RankingCover(coverUrl: String, viewModel: CreateRankingViewModel,) {
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(2.3333333f)
            .clip(RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        CoolapkLocalImage(Modifier.fillMaxSize(), coverUrl)
        // A gradient from fully transparent at the top to 60% black at the bottom darkens the
        // lower part of the image, where the white text is drawn.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxSize()
                .align(Alignment.BottomCenter)
                .background(
                    brush = Brush.verticalGradient(
                        listOf(0f, 0.6f).map { Color.Black.copy(alpha = it) })
                )
        )
        val uiStateState = viewModel.formState.collectAsState()
        val titleState = remember { derivedStateOf { uiStateState.value.title } }
        // When the state has no coverSubtitle, a fixed placeholder line is shown in its place.
        val subtitleState = remember {derivedStateOf {
            uiStateState.value.coverSubtitle ?: "好物数量 · 投票数量"
        }}
        // The typeface is loaded from the app's assets on every recomposition of this composable
        // and is used only for the title line.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/DingTalkJinBuTi.ttf")
        Column(
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = titleState.value,
                color = Color.White,
                fontSize = 18.sp,
                maxLines = 2,
                style = TextStyle.Default.copy(
                    fontFamily = FontFamily(typeface),
                    letterSpacing = 2.sp
                )
            )
            // The subtitle is drawn only once a title exists, so an empty form shows no caption
            // line at all.
            if (titleState.value.isNotEmpty())
             Text(
                 text = subtitleState.value,
                 modifier = Modifier.padding(top=8.dp),
                 color = Color.White,
                 fontSize = 12.sp
             )
        }
        Row(
            modifier = Modifier
                .padding(12.dp)
                .border(width = 1.dp, color = Color.White, shape = RoundedCornerShape(12.dp))
                .clip(RoundedCornerShape(12.dp))
                .width(66.dp)
                .height(24.dp)
                .align(Alignment.TopEnd)
                .clickable {
                    // Tapping the top-end edit button runs the same chooseCover action as the
                    // empty cover placeholder in RankingContent.
                    viewModel.chooseCover(context)
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.creation_cover_edit_icon),
                contentDescription = "",
                modifier = Modifier.size(16.dp),
                contentScale = ContentScale.Inside,
                colorFilter = ColorFilter.tint(color = Color.White)
            )
            Text(
                text = "自定义",
                color = Color.White,
                fontSize = 12.sp
            )
        }
    }
}

/**
 * A 1dp rule in the page background color, inset 12dp on both sides, that separates the option
 * rows.
 */
@Composable
private fun RankingDivider() {
    val themeColors = localThemeColors.current
    Box(
        Modifier
            .padding(start = 12.dp, end = 12.dp)
            .fillMaxWidth()
            .height(1.dp)
            .background(themeColors.pageBackground)
    )
}

/**
 * Shows where the ranking will be published: a card with a label and value once a label exists,
 * otherwise an add placeholder, with a crossfade animation between the two.
 */
@Composable
private fun RankingRelativeInfo(
    viewModel: CreateRankingViewModel,
) {
    val uiState = viewModel.formState.collectAsState()
    val labelState = remember { derivedStateOf { uiState.value.relativeTitle } }
    val valueState = remember { derivedStateOf { uiState.value.relativeValue } }
    // isRelativeVisible decides whether the user may change the target; when it is false, the card
    // is shown but cannot be tapped and has no clear icon.
    val isVisible = remember { derivedStateOf { uiState.value.isRelativeVisible } }
    val modifier = Modifier
        .background(localThemeColors.current.background)
    val context = LocalContext.current
    Crossfade(labelState.value) {
        if (it.isNotEmpty()) {
            RelativeItemCard(
                modifier = Modifier
                    .then(modifier)
                    .clickable {
                        if (isVisible.value) {
                            viewModel.pickEntity(context)
                        }
                    },
                title = labelState.value,
                value = valueState.value,
                onReset = if (isVisible.value) ({ viewModel.clearCover() }) else null
            )
        } else {
            // If there is no label and the target may not be edited, this branch draws nothing, so
            // the whole section takes no space.
            if (isVisible.value) {
                RelativeAddPlaceholder(
                    modifier = Modifier
                        .then(modifier)
                        .clickable {
                            viewModel.pickEntity(context)
                        }
                )
            }

        }
    }

}

/**
 * Scrolling body of the form: publish target, cover, title, description, then vote, count and
 * option rows; it also turns the view model's count signal into focus and keyboard requests.
 */
@Composable
fun RankingContent(viewModel: CreateRankingViewModel) {
    val themeColors = localThemeColors.current
    val context = LocalContext.current
    val uiStateState = viewModel.formState.collectAsState()
    val title = remember { derivedStateOf { uiStateState.value.title } }
    val description = remember { derivedStateOf { uiStateState.value.description } }
    val isCustomCover = remember { derivedStateOf { uiStateState.value.isOpenVote } }
    val coverIndex = remember { derivedStateOf { uiStateState.value.topLimitIndex } }
    val coverUrl = remember { derivedStateOf { uiStateState.value.coverUrl } }
    // imePadding and navigationBarsPadding shrink the scrolling area when the keyboard or
    // navigation bar appears, so the focused field can scroll into view above them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(themeColors.pageBackground)
            .imePadding()
            .navigationBarsPadding()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        RankingRelativeInfo(viewModel)
        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .height(0.5.dp)
                .background(themeColors.line)
        )
        Box(
            modifier = Modifier
                .background(themeColors.background)
                .padding(12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // A non-empty coverUrl shows the cover preview; an empty one shows a tappable
            // placeholder that opens the cover picker.
            if (coverUrl.value.isNotEmpty())
                RankingCover(
                    coverUrl.value,
                    viewModel
                )
            else
                addCoverPlaceholder(
                    modifier = Modifier
                        .clickable {
                            viewModel.chooseCover(context)
                        }
                )
        }
        // Remembered across recompositions so that the LaunchedEffect below can move focus to the
        // same title field.
        val titleFocusRequester = remember { FocusRequester() }
        TitleField(
            modifier = Modifier
                .background(themeColors.background)
                .focusRequester(titleFocusRequester)
                .onFocusChanged {
                    // viewModel.loading stores whether the title has focus; the keyboard logic
                    // below reads it.
                    viewModel.loading.value = it.hasFocus
                }
                .padding(start = 12.dp, end = 12.dp, top = 8.dp),
            title = title.value,
            onTitleChange = { viewModel.updateState { state -> state.copy(title = it.take(30)) } },
            placeholder = "好物榜标题"
        )
        val editorState = viewModel.description.collectAsState()
        DescriptionEditor(
            modifier = Modifier
                .background(themeColors.background)
                .padding(start = 12.dp, end = 12.dp, top = 8.dp)
                .fillMaxWidth()
                .defaultMinSize(minHeight = 128.dp),
            field = editorState.value,
            onDescriptionChange = {
                viewModel.setDescription(it)
            },
            onAtToggle = {
                viewModel.submitting.value = it
            },
        )
        val requestFocusAction = viewModel.count.collectAsState()
        val keyboardController = LocalSoftwareKeyboardController.current
        // Keyed on count's value, so the effect runs again only when count changes to a new value;
        // zero or a negative count changes nothing.
        LaunchedEffect(requestFocusAction.value) {
            requestFocusAction.value.let {
                if (it > 0) {
                    // If the title already has focus, only the keyboard is shown. If the
                    // submitting flag set by onAtToggle is on, KeyboardUtils.showSoftInput() is called instead.
                    // Otherwise focus moves to the title and the keyboard opens.
                    if (viewModel.loading.value) {
                        keyboardController?.show()
                    } else if (viewModel.submitting.value) {
                        KeyboardUtils.showSoftInput()
                    } else {
                        titleFocusRequester.requestFocus()
                        keyboardController?.show()
                    }
                }
            }
        }
        // The option rows share one background block, and a divider comes before each row.
        Column(
            modifier = Modifier
                .background(themeColors.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            RankingDivider()
            ToggleRow(
                checked = isCustomCover.value,
                onCheckedChange = { viewModel.updateState { state -> state.copy(isOpenVote = it) } }
            )

            RankingDivider()
            CountSelector(
                selectedIndex = coverIndex.value,
                onIndexChange = { viewModel.updateState { state -> state.copy(topLimitIndex = it) } }
            )

            RankingDivider()
            RankingOptions(viewModel)
        }

        // RankingView draws RankingBottomBar over the bottom of this column, so 108dp of trailing
        // space is added at the end for the last rows to scroll into.
        Spacer(modifier = Modifier.height(108.dp))
    }
}

/**
 * Root composable in the app theme; the status-bar spacer sits in a box with the bar background so
 * that area matches the app bar's color.
 */
@Composable
fun RankingView(viewModel: CreateRankingViewModel) {
    Theme {
        val themeColors = localThemeColors.current
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(themeColors.background)
            ) {
                Spacer(modifier = Modifier.statusBarsPadding())
            }
            RankingAppBar(viewModel)
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(themeColors.pageBackground)
            )
            // Content and bottom bar share this Box, so the bar overlaps the content;
            // RankingContent's trailing spacer makes room for it.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                RankingContent(viewModel)
                RankingBottomBar(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    viewModel
                )
            }
        }
    }
}

/** The page it goes in (an app, a product or a topic); onReset, when given, takes it out. */
@Composable
private fun RelativeItemCard(modifier: Modifier, title: String, value: String, onReset: (() -> Unit)?) {
    val themeColors = localThemeColors.current
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Label in secondary color, then the value, which takes the remaining width and is cut to
        // one line so the clear icon stays in view.
        Text(text = title, color = themeColors.textSecondary, fontSize = 14.sp)
        Text(
            text = value,
            modifier = Modifier
                .padding(start = 8.dp)
                .weight(1f),
            color = themeColors.textPrimary,
            fontSize = 14.sp,
            maxLines = 1
        )
        if (onReset != null) {
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = "清除",
                modifier = Modifier
                    .size(20.dp)
                    .clickable(onClick = onReset),
                tint = themeColors.textSecondary
            )
        }
    }
}

@Composable
private fun RelativeAddPlaceholder(modifier: Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "+ 添加发布到", color = localThemeColors.current.accentColor, fontSize = 14.sp)
    }
}

/**
 * The caller's modifier is applied after the clip, so a clickable passed in gets its touch area
 * and ripple inside the rounded 7:3 box.
 */
@Composable
private fun addCoverPlaceholder(modifier: Modifier) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(2.3333333f)
            .clip(RoundedCornerShape(8.dp))
            .background(localThemeColors.current.pageBackground)
            .then(modifier),
        contentAlignment = Alignment.Center
    ) {
        Text(text = "+ 添加封面", color = localThemeColors.current.textSecondary, fontSize = 14.sp)
    }
}

@Composable
private fun TitleField(modifier: Modifier, title: String, onTitleChange: (String) -> Unit, placeholder: String) {
    val themeColors = localThemeColors.current
    BasicTextField(
        value = title,
        onValueChange = onTitleChange,
        modifier = modifier.fillMaxWidth(),
        singleLine = true,
        textStyle = TextStyle(color = themeColors.textPrimary, fontSize = 18.sp),
        decorationBox = { inner ->
            Box {
                // The placeholder is drawn under the inner field only while the title is empty and
                // disappears with the first character typed.
                if (title.isEmpty()) Text(text = placeholder, color = themeColors.textHint, fontSize = 18.sp)
                inner()
            }
        }
    )
}

/**
 * The description; what the view model inserts (a topic, an emotion, @users) replaces the text,
 * with the cursor after the insertion. onAtToggle tells whether it has the focus.
 */
@Composable
private fun DescriptionEditor(
    modifier: Modifier,
    field: SpannableStringBuilder,
    onDescriptionChange: (SpannableStringBuilder) -> Unit,
    onAtToggle: (Boolean) -> Unit,
) {
    val themeColors = localThemeColors.current
    // The local TextFieldValue keeps the cursor and selection that Compose needs; the view model's
    // builder supplies the text.
    var value by remember { mutableStateOf(TextFieldValue()) }
    // The two are compared as plain strings, so a span-only change in the builder does not reset
    // the local value, and an edit the user just made, which already matches, does not move the
    // cursor.
    if (field.toString() != value.text) {
        // The cursor goes to the builder's selection end, or to its end when it has no selection
        // (-1); for example, after the view model appends text to "abc" and sets no selection, the
        // cursor lands after the last character.
        val cursor = Selection.getSelectionEnd(field).let { if (it < 0) field.length else it }
        value = TextFieldValue(field.toString(), TextRange(cursor))
    }
    BasicTextField(
        value = value,
        onValueChange = {
            value = it
            val text = SpannableStringBuilder(it.text)
            Selection.setSelection(text, it.selection.min, it.selection.max)
            onDescriptionChange(text)
        },
        modifier = modifier.onFocusChanged { onAtToggle(it.hasFocus) },
        textStyle = TextStyle(color = themeColors.textPrimary, fontSize = 15.sp),
        decorationBox = { inner ->
            Box {
                if (value.text.isEmpty()) Text(text = "介绍一下这个好物榜", color = themeColors.textHint, fontSize = 15.sp)
                inner()
            }
        }
    )
}

/**
 * Label row with a trailing switch; the label's weight pushes the Switch to the end of the row.
 */
@Composable
private fun SwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = label, modifier = Modifier.weight(1f), color = localThemeColors.current.textPrimary, fontSize = 14.sp)
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/** Whether the goods of the ranking are voted on. */
@Composable
private fun ToggleRow(checked: Boolean, onCheckedChange: (Boolean) -> Unit) =
    SwitchRow("开启投票", checked, onCheckedChange)

/** How many goods make the top list (RankingUiState.TOP_LIMITS). */
@Composable
private fun CountSelector(selectedIndex: Int, onIndexChange: (Int) -> Unit) {
    // Draws one chip for each entry of TOP_LIMITS, highlights the chip whose index equals
    // selectedIndex, and reports a tapped chip by its index.
    val themeColors = localThemeColors.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "榜单数量", modifier = Modifier.weight(1f), color = themeColors.textPrimary, fontSize = 14.sp)
        RankingUiState.TOP_LIMITS.forEachIndexed { index, limit ->
            val selected = index == selectedIndex
            Text(
                text = "前$limit",
                modifier = Modifier
                    .padding(start = 8.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (selected) themeColors.accentColor else themeColors.pageBackground)
                    .clickable { onIndexChange(index) }
                    .padding(horizontal = 10.dp, vertical = 4.dp),
                color = if (selected) Color.White else themeColors.textSecondary,
                fontSize = 12.sp
            )
        }
    }
}

/** Who may reply and whether the author is shown. */
@Composable
private fun RankingOptions(viewModel: CreateRankingViewModel) {
    val uiState = viewModel.formState.collectAsState()
    // allowComments is a Boolean and is stored as given.
    SwitchRow("允许评论", uiState.value.allowComments) { checked ->
        viewModel.updateState { it.copy(allowComments = checked) }
    }
    // anonymous is an Int: the switch shows on only for 1 and writes 1 or 0, so any other stored
    // value shows as off.
    SwitchRow("匿名发布", uiState.value.anonymous == 1) { checked ->
        viewModel.updateState { it.copy(anonymous = if (checked) 1 else 0) }
    }
}

/**
 * The editor of a new goods ranking: a page of the multi-submit screen, and the content of
 * CreateGoodsRankingActivity. Without a cover of the user's, a generated one is put in.
 */
class CreateRankingFragment : Fragment() {

    /**
     * activityViewModels gives the view model the activity's scope, so the hosting activity and
     * its other fragments share the same form state.
     */
    private val viewModel: CreateRankingViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply { setContent { RankingView(viewModel) } }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs in the view's lifecycle scope, so the cover check is cancelled if the view is
        // destroyed before it finishes.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.checkInitCover(requireContext()) }
    }
}
