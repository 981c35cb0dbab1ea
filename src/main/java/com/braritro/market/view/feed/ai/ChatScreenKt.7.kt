package com.braritro.market.view.feed.ai

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.text.Spanned
import android.util.Log
import android.widget.TextView
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.util.ClipboardUtils
import com.braritro.market.view.goodsRanking.ThemeColors
import com.braritro.market.widget.ToastUtils2

@Composable
private fun ExpandToggleIcon(
    expanded: Boolean,
    colors: ThemeColors
) {
    Icon(
        imageVector = if (expanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
        contentDescription = if (expanded) "收起" else "展开",
        modifier = Modifier.size(20.dp),
        tint = colors.iconColor
    )
}

@Composable
private fun AnimatedTextColumn(
    text: String,
    colors: ThemeColors,
    animatedVisibilityScope: AnimatedVisibilityScope
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The 8 dp gap keeps the body text off whatever sits above the column.
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = text,
            style = MaterialTheme.typography.body2.copy(
                color = colors.bodyColor,
                fontSize = 12.sp,
                lineHeight = 20.sp
            )
        )
    }
}

/**
 * Only the TextView's default color is set. Spans in the text that carry their own color keep it.
 */
private fun bindSpannedTextColor(colors: ThemeColors, textView: TextView, spanned: Spanned) {
    textView.setTextColor(colors.textColor.toArgb())
}

private fun bindTextColor(colors: ThemeColors, textView: TextView) {
    textView.setTextColor(colors.textColor.toArgb())
}

private fun copyAnswerToClipboard(chatMessage: ChatMessage) {
    // The context comes from ThemeManager rather than a view, so the copy and toast work without a
    // composition context.
    ClipboardUtils.copy(ThemeManager.getContext(), chatMessage.content)
    ToastUtils2.showToast(ThemeManager.getContext(), "回答已复制")
}

@Composable
private fun CopyIcon(colors: ThemeColors) {
    Icon(
        painter = painterResource(id = R.drawable.ic_content_copy_24px),
        contentDescription = "复制",
        modifier = Modifier.size(20.dp),
        tint = colors.iconColor
    )
}

@Composable
private fun RegenerateIcon(colors: ThemeColors) {
    Icon(
        painter = painterResource(id = R.drawable.ic_refresh_white_24dp),
        contentDescription = "重新生成",
        modifier = Modifier.size(20.dp),
        tint = colors.iconColor
    )
}

private fun invokeWithString(function: (String) -> Unit, text: String) {
    function(text)
}

@Composable
private fun PaddedText(colors: ThemeColors, text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(12.dp),
        style = TextStyle(
            color = colors.textColor,
            fontSize = 14.sp
        )
    )
}

// Short haptic tick; any failure is only logged.
@SuppressLint("WrongConstant")
private fun vibrateDevice() {
    try {
        val context = ThemeManager.getContext()
        val vibrator = when {
            // VIBRATOR_MANAGER_SERVICE exists only from API 31 (S). The safe cast yields a null
            // vibrator instead of throwing if the service is absent.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)?.defaultVibrator
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            }
            else -> {
                @Suppress("DEPRECATION")
                context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            }
        }

        vibrator?.let {
            // The return leaves vibrateDevice itself, not just the let block, because let is
            // inline, so nothing is attempted on devices without a vibrator.
            if (!it.hasVibrator()) return

            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    // A single 30 ms pulse at the device's default strength. VibrationEffect needs
                    // API 26 (O).
                    it.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE))
                }
                else -> {
                    // Before O the duration is passed directly in milliseconds, so older devices
                    // get the same 30 ms tick.
                    @Suppress("DEPRECATION")
                    it.vibrate(30)
                }
            }
        }
    } catch (e: Exception) {
        Log.e("ChatScreen", "震动反馈失败: ${e.message}")
    }
}
