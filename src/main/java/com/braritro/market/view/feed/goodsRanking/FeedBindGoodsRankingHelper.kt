/*
 * Shows a full-screen overlay dialog above an Activity's content and, inside it, a sheet where a
 * ranking link is typed in and bound to a feed. showComposeDialogView wraps the given content in
 * ThemeLocals.Provide and DimViewWithAnimation, then adds the ComposeView to the content frame;
 * its close action removes that view and hides the keyboard. BindGoodsRankingUI takes an onClose
 * callback of the same shape as the close action content receives. Its confirm button calls the
 * view model in a coroutine and reports the Result through toasts, closing only on a non-null
 * success. ActionButton draws the pill-shaped button both layouts use.
 */
package com.braritro.market.view.feed.goodsRanking

import android.app.Activity
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.blankj.utilcode.util.KeyboardUtils
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.extend.removeFromParent
import com.braritro.market.model.Feed
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.goodsRanking.ThemeLocals
import com.braritro.market.view.node.prodcut.DimViewWithAnimation
import com.braritro.market.widget.ToastUtils2
import kotlinx.coroutines.launch

@Composable
private fun ActionButton(text: String, selected: Boolean, onClick: () -> Unit) {
    val localColors = ThemeLocals.localColors.current
    // Modifier order matters: clip comes before background and clickable, so both the fill and the
    // ripple follow the rounded shape. RoundedCornerShape(50) is a percentage, so at 36dp height
    // the corner radius is 18dp and the ends are fully round.
    val modifier = Modifier
        .clip(RoundedCornerShape(50))
        .height(36.dp)
        .wrapContentWidth()
        .background(
            if (selected) localColors.accentColor().copy(alpha = 0.1f) else localColors.secondaryColor().copy(
                alpha = 0.1f
            )
        )
        .clickable(onClick = onClick)
    // The Text below aligns itself to Center, which overrides this TopStart default for the label.
    val alignment = Alignment.TopStart
    Box(
        modifier = modifier,
        contentAlignment = alignment
    ) {
        Text(
            text = text,
            color = if (selected) localColors.accentColor() else localColors.secondaryColor(),
            fontSize = 12.sp,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 16.dp)
        )
    }
}

@Composable
private fun BindGoodsRankingUI(feed: Feed, onClose: () -> Unit) {
    // The clickable with a null indication and an empty onClick consumes taps on the sheet without
    // a ripple, so they are not passed to views behind it.
    Surface(
        modifier = Modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = {}
        ),
        shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp),
        color = ThemeLocals.localColors.current.surfaceColor(),
        elevation = 16.dp
    ) {
        val localColors = ThemeLocals.localColors.current
        // navigationBarsPadding and imePadding lift the content above the navigation bar and the
        // soft keyboard, so the text field and button stay visible while typing.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .navigationBarsPadding()
                .imePadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "绑定好物榜",
                    color = localColors.secondaryColor(),
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp)
                )
                // The weighted spacer takes all free width and pushes the close label to the row's
                // end.
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = "关闭",
                    modifier = Modifier
                        .padding(end = 12.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .clickable(onClick = onClose)
                        .padding(8.dp),
                    color = localColors.accentColor()
                )
            }
            // remember keeps the typed link across recompositions; it resets to empty when this
            // composable leaves composition, e.g. after the dialog closes.
            val feedUrl = remember { mutableStateOf("") }
            BasicTextField(
                value = feedUrl.value,
                onValueChange = { feedUrl.value = it },
                modifier = Modifier
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp)
                    .fillMaxWidth()
                    .background(
                        colorResource(R.color.commentInputBackground).copy(alpha = 0.15f),
                        RoundedCornerShape(4.dp)
                    )
                    .wrapContentHeight()
                    .padding(16.dp, 16.dp),
                textStyle = TextStyle.Default.copy(fontSize = 12.sp),
                maxLines = 3,
                minLines = 3,
                decorationBox = {
                    Box(contentAlignment = Alignment.TopStart) {
                        // The hint is drawn only while the field is empty, and it() then draws the
                        // real input in the same Box on top of it.
                        if (feedUrl.value.isEmpty()) {
                            Text(
                                text = "请输入榜单链接",
                                color = localColors.hintColor(),
                                fontSize = 12.sp
                            )
                        }
                        it()
                    }
                }
            )

            Row(
                modifier = Modifier.padding(top = 12.dp, bottom = 24.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Two spacers of equal weight split the free width, which centers the button
                // horizontally.
                Spacer(modifier = Modifier.weight(2f))
                val coroutineScope = rememberCoroutineScope()
                // viewModel() returns the instance held by the nearest ViewModelStoreOwner, not
                // one created per call of this composable.
                val viewModel = viewModel<FeedBindsGoodsRankingViewModel>()
                ActionButton("确认绑定", true) {
                    // The scope is tied to this composition, so if the dialog is removed while the
                    // request runs, the coroutine is cancelled and no toast is shown.
                    coroutineScope.launch {
                        // A null feed id is sent as an empty string, and the link text is passed
                        // as typed.
                        val result = viewModel.bindGoodsRanking(feed.id ?: "", feedUrl.value)
                        result.exceptionOrNull()
                            ?.let { ToastUtils2.showError(ThemeManager.appContext(), it) }
                        // getOrNull is null both on failure and on a success holding null, so the
                        // sheet closes only when a non-null message comes back.
                        result.getOrNull()?.let {
                            ToastUtils2.showToast(ThemeManager.appContext(), it)
                            onClose()
                        }
                    }
                }
                Spacer(modifier = Modifier.weight(2f))
            }
        }
    }
}

fun Activity.showComposeDialogView(content: @Composable (close: () -> Unit) -> Unit) {
    // The overlay is attached to the frame that ContextUtils.contentFrame returns, and the
    // ComposeView uses that frame's context.
    val frame = ContextUtils.contentFrame(this)
    val view = ComposeView(frame.context)
    view.setContent {
        ThemeLocals.Provide {
            DimViewWithAnimation(content) {
                // Removing the view from its parent takes the dialog off screen. The keyboard is
                // hidden because the text field may still have focus.
                view.removeFromParent()
                KeyboardUtils.hideSoftInput(this@showComposeDialogView)
            }
        }
    }
    // MATCH_PARENT in both directions makes the overlay cover the whole frame, and addView appends
    // it as the frame's last child.
    frame.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
}
