/*
 * Hosts the teenager-mode screens. TeenagerModeScreen runs a usage timer in the view model only
 * while the whole app is in the foreground. It reads two restriction flags from the model and
 * overlays a blocking dialog on a list page while either is set. TeenagerModeFragment shows
 * TeenagerSettingScreen, which checks a four-digit password before turning the mode on or off
 * through TeenagerSettingViewModel.
 */
package com.braritro.market.view.teenager

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Button
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.input.TextFieldValue
import androidx.fragment.app.Fragment
import com.braritro.market.view.goodsRanking.ThemeLocals
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.braritro.market.view.main.DataListFragment
import systemui.rememberStatusBarController
import theme.accentColor
import theme.appBarColor
import theme.appBarTitleColor
import theme.isLightStatusBar
import theme.pageBackgroundColor
import ui.TeenagerButtonContents
import com.braritro.market.manager.ActionManager

@Composable
fun TeenagerModeScreen(
    model: TeenagerModeViewModel = viewModel()
) {
    val context = LocalContext.current
    // Keyed on the model, so a different model instance removes the old observer before
    // registering a new one.
    DisposableEffect(model) {
        // Tracks whether the whole app is in the foreground
        val lifecycleObserver = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                model.startUsageTimer()
            }

            override fun onStop(owner: LifecycleOwner) {
                model.stopUsageTimer()
            }
        }
        // A newly added observer is brought up to the lifecycle's current state, so onStart fires
        // at once if the app is already in the foreground and the timer starts without waiting for
        // the next start event.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        onDispose {
            // Without this removal, the process-wide lifecycle would keep calling into the model
            // after the screen leaves composition.
            ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
        }
    }

    TeenagerModeFrame(
        title = "青少年模式",
        onActionClick = { ActionManager.startTeenModeActivity(context) }
    ) {
        Box(modifier = Modifier.padding(it)) {
            // The night flag is checked before the usage flag, so when both are true the dialog
            // shows reason 0 (restricted time).
            val su = model.mapState { it.isNightRestricted }.collectAsState()
            val lu = model.mapState { it.usageRestricted }.collectAsState()
            if (isRestrictedTime(su)) {
                TeenagerUnableUseDialog(0)
            } else if (isOverLimit(lu)) {
                TeenagerUnableUseDialog(1)
            }

            // The list page stays under the dialog, so the blocked content is never removed, only
            // covered.
            FragmentContainer { add(it, DataListFragment.newInstance("/page?url=V12_TEENAGER")) }
        }
    }
}

/**
 * @param reason 0 when inside the restricted time period, otherwise the daily usage limit was exceeded
 */
@Composable
fun TeenagerUnableUseDialog(reason: Int) {
    val context = LocalContext.current
    // Back press and outside taps are both disabled and onDismissRequest does nothing, so the only
    // ways out are the two buttons.
    val dialogProperties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    val roundedCornerShape = RoundedCornerShape(6.dp)

    // Confirm finishes the hosting Activity, leaving the app. Dismiss opens the teenager-mode
    // page, where entering the password turns the mode off.
    AlertDialog(
        onDismissRequest = { },
        confirmButton = {
            TextButton(
                onClick = { (context as Activity).finish() },
                colors = ButtonDefaults.textButtonColors(
                    contentColor = MaterialTheme.colors.accentColor
                ),
                content = TeenagerButtonContents.confirmContent
            )
        },
        dismissButton = {
            TextButton(
                onClick = { ActionManager.startTeenModeActivity(context) },
                colors = ButtonDefaults.textButtonColors(
                    contentColor = MaterialTheme.colors.accentColor
                ),
                content = TeenagerButtonContents.dismissContent
            )
        },
        title = {
            if (reason == 0) {
                Text("已进入青少年限制使用时间段", fontWeight = FontWeight.Bold)
            } else {
                Text("已超过青少年使用时长限制", fontWeight = FontWeight.Bold)
            }
        },
        text = {
            if (reason == 0) {
                // States the 10 pm to 6 am ban and that entering the password exits teenager mode.
                Text("青少年模式下，晚上10点-早上6点无法使用飞鱼，您可以通过输入密码退出青少年模式以继续使用")
            } else {
                // States the 40-minute daily limit.
                Text("青少年模式下，每天只可使用飞鱼40分钟，您可以通过输入密码退出青少年模式以继续使用")
            }
        },
        shape = roundedCornerShape,
        properties = dialogProperties,
    )
}

@Composable
private fun TeenagerModeFrame(
    title: String,
    onActionClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable (PaddingValues) -> Unit
) {
    // Sets the status bar to the app bar color when the frame enters composition and resets it to
    // transparent with dark icons when the frame leaves.
    val appTheme = rememberStatusBarController()
    val bgColor = MaterialTheme.colors.appBarColor
    val lightIcons = MaterialTheme.colors.isLightStatusBar
    // Keyed on Unit, so the colors are read only once, at first composition, and a later theme
    // change does not repaint the status bar.
    DisposableEffect(Unit) {
        appTheme.setStatusBarColor(bgColor, lightIcons)
        onDispose {
            appTheme.setStatusBarColor(Color.Transparent, false)
        }
    }
    val backgroundColor = MaterialTheme.colors.pageBackgroundColor

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(text = title, color = MaterialTheme.colors.appBarTitleColor) },
                backgroundColor = MaterialTheme.colors.appBarColor,
                elevation = 0.dp,
                actions = {
                    TextButton(
                        onClick = onActionClick,
                        content = TeenagerButtonContents.actionContent
                    )
                }
            )
        },
        backgroundColor = backgroundColor,
        content = content
    )
}

/**
 * Reads the value during composition, which subscribes the caller so it recomposes when the flag
 * changes.
 */
private fun isRestrictedTime(state: State<Boolean>): Boolean {
    return state.value
}

private fun isOverLimit(state: State<Boolean>): Boolean {
    return state.value
}

/**
 * The teenager mode's page (ActionManager.startTeenModeActivity): turns the mode on with a
 * four-digit password, and off again with that password.
 */
class TeenagerModeFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // ThemeLocals.Provide wraps the screen so the MaterialTheme color extensions used
            // below resolve inside this ComposeView.
            setContent { ThemeLocals.Provide { TeenagerSettingScreen() } }
        }
}

@Composable
fun TeenagerSettingScreen(model: TeenagerSettingViewModel = viewModel()) {
    val enabled = model.state.collectAsState().value.enabled
    // The password and error message live only in composition and are lost if the screen is
    // recreated.
    var password by remember { mutableStateOf(TextFieldValue()) }
    var error by remember { mutableStateOf<String?>(null) }
    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.pageBackgroundColor).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(if (enabled) "青少年模式已开启" else "青少年模式未开启", fontWeight = FontWeight.Bold)
        Text(if (enabled) "输入密码以关闭青少年模式" else "设置四位数字密码以开启青少年模式")
        // Any edit clears the previous error so stale messages do not linger.
        NumberInput(value = password, onValueChange = { password = it; error = null }, password = true)
        error?.let { Text(it, color = MaterialTheme.colors.error) }
        // Checks run in order. For example, "12a4" fails the format check, so disableTeenagerMode
        // is never called. "1234" with the mode on calls disableTeenagerMode, and a false result
        // shows the wrong-password message. With the mode off, a valid code enables the mode.
        Button(onClick = {
            val text = password.text
            error = when {
                text.length != 4 || !text.all(Char::isDigit) -> "请输入四位数字密码"
                // disableTeenagerMode runs as a side effect of evaluating this condition. When it
                // returns true the branch falls through to else, which does nothing more because
                // enabled is true.
                enabled && !model.disableTeenagerMode(text) -> "密码错误"
                else -> {
                    if (!enabled) model.enableTeenagerMode(text)
                    null
                }
            }
            password = TextFieldValue()
        }) {
            Text(if (enabled) "关闭青少年模式" else "开启青少年模式")
        }
    }
}
