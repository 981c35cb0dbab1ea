/*
 * Shows a red settings row that, when tapped, opens a dialog for withdrawing consent to the
 * privacy policy. The dialog's data-clearing button stays disabled during a ten-second countdown.
 * PrivacyResetPreference hosts the row in a ComposeView and holds the confirming flag that shows
 * or hides the dialog. The dialog starts the countdown through rememberCountdownTimerState and
 * passes that one state object to ConfirmButton and CountdownLabel, so each tick recomposes both
 * the enabled flag and the seconds shown. Cancelling resets the flag, while confirming asks
 * ActivityManager to clear the app's user data.
 */
package com.braritro.market.view.settings

import android.app.ActivityManager
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.braritro.market.R
import com.braritro.market.view.goodsRanking.ProvideTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import theme.FeedColorHelper.ThemeColors
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

@Composable
private fun PrivacyReset(
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = "撤回隐私政策同意",
            color = Color.Red,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 *  隐私政策重置确认对话框
 */

@Composable
private fun PrivacyResetConfirmDialog(

    onDismiss: () -> Unit = {}
) {
    val context = LocalContext.current
    // 10 seconds becomes 10000 ms. The state is remembered only while the dialog is in
    // composition, so each time the dialog opens a new countdown starts from 10000.
    val timeLeft = rememberCountdownTimerState(10.seconds.inWholeMilliseconds)
    val properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true)
    val shape = RoundedCornerShape(6.dp)

    // Back press, a tap outside and the cancel button all call onDismiss, which in the preference
    // sets confirming back to false.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { DismissButton(onDismiss = onDismiss) },
        dismissButton = { ConfirmButton(context, timeLeft) },
        title = title(),
        text = text(),
        shape = shape,
        properties = properties,
    )
}

@Composable
private fun rememberCountdownTimerState(
    initialMillis: Long,
    step: Long = 1000,
): MutableState<Long> {
    // Holds the remaining milliseconds across recompositions; only the effect below writes to it.
    val timeLeft = remember { mutableLongStateOf(initialMillis) }

    // The effect restarts if initialMillis or step changes.
    LaunchedEffect(initialMillis, step) {
        // Remaining time is computed from the real time elapsed since this start, not by counting
        // steps, so late wake-ups do not add up to drift.
        val startTime = SystemClock.uptimeMillis()
        while (isActive && timeLeft.value > 0) {
            // Clamped so that the remaining time can never exceed initialMillis.
            val elapsedMillis = max(SystemClock.uptimeMillis() - startTime, 0)
            timeLeft.value = max(initialMillis - elapsedMillis, 0)
            // Waits one step, or only what is left. With 10000 ms, after 9400 ms have elapsed 600
            // remain, so it waits 600 ms; the next pass sets 0 and the loop ends.
            delay(min(step, timeLeft.value))
        }
    }

    return timeLeft
}

private fun clearAppData(context: Context) {
    val service = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // The returned success flag is ignored.
    service.clearApplicationUserData()
}

@Composable
private fun DismissButton(
    onDismiss: () -> Unit
) {
    TextButton(
        onClick = onDismiss,
        colors = ButtonDefaults.textButtonColors(contentColor = ThemeColors.buttonContentColor(MaterialTheme.colors)),
        content = dismissContent()
    )
}

@Composable
private fun ConfirmButton(
    context: Context,
    timeLeftState: MutableState<Long>
) {
    val remainingTime = getTimeLeft(timeLeftState)

    // Enabled only at exactly 0, which the timer reaches because it clamps at zero.
    TextButton(
        onClick = { clearAppData(context) },
        enabled = remainingTime == 0L,
        colors = ButtonDefaults.textButtonColors(contentColor = ThemeColors.buttonContentColor(MaterialTheme.colors)),
        content = { CountdownLabel(timeLeftState) }
    )
}

@Composable
private fun RowScope.CountdownLabel(
    timeLeftState: MutableState<Long>
) {
    val remainingTime = getTimeLeft(timeLeftState)
    // Rounds up so the label shows 1 until the very end: 9001 ms reads 10, 9000 reads 9, and 1 ms
    // reads 1. Only 0 gives the plain label.
    val seconds = ceil(remainingTime / 1_000.0).toInt()
    Text(
        text = if (seconds == 0) "确定" else "确定($seconds)"
    )
}

/**
 * Reading value inside a composable subscribes that composable to the state, so every tick
 * recomposes it.
 */
private fun getTimeLeft(timeLeftState: MutableState<Long>) = timeLeftState.value

private fun title(): @Composable () -> Unit = { Text("撤回隐私政策同意") }

private fun text(): @Composable () -> Unit = {
    Text("撤回同意后，本应用的全部数据将被清除并退出，再次打开时需要重新同意隐私政策。")
}

private fun dismissContent(): @Composable RowScope.() -> Unit = { Text("取消") }

/**
 * The settings' row that withdraws the consent to the privacy policy: a tap asks for confirmation,
 * whose button opens after ten seconds and clears the app's data.
 */
class PrivacyResetPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {
    init {
        layoutResource = R.layout.preference_compose
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Set after super has bound the view; the composable's own clickable modifier is what
        // opens the dialog.
        holder.itemView.isClickable = false
        (holder.itemView as ComposeView).setContent {
            ProvideTheme {
                // Remembered inside this content, so the flag lives only as long as this
                // composition.
                var confirming by remember { mutableStateOf(false) }
                PrivacyReset(Modifier.fillMaxWidth().clickable { confirming = true })
                if (confirming) PrivacyResetConfirmDialog(onDismiss = { confirming = false })
            }
        }
    }
}
