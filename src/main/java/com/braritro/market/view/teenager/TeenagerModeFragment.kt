package com.braritro.market.view.teenager

import android.app.Activity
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
import ui.FragmentContainer
import ui.ObservableListFactory
import ui.TeenagerButtonContents
import util.ApkInstaller

@Composable
fun TeenagerModeScreen(
    model: ObservableListFactory = viewModel()
) {
    val context = LocalContext.current
    // ProcessLifecycleOwner reports start and stop for the whole process, so switching between
    // activities inside the app does not trigger onAppStart or onAppStop.
    DisposableEffect(model) {
        // Tracks whether the whole app is in the foreground
        val lifecycleObserver = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                model.onAppStart()
            }

            override fun onStop(owner: LifecycleOwner) {
                model.onAppStop()
            }
        }
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        // Removes the observer when the screen leaves composition or the model changes, so a
        // discarded model stops getting callbacks.
        onDispose {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
        }
    }

    TeenagerModeFrame(
        title = "青少年模式",
        onActionClick = { ApkInstaller.openTeenagerMode(context) }
    ) {
        Box(modifier = Modifier.padding(it)) {
            val su = model.selectState { it.isInRestrictedPeriod }.collectAsState()
            val lu = model.selectState { it.isOverTimeLimit }.collectAsState()
            // The restricted period is checked first, so when both flags are true only the reason
            // 0 dialog shows.
            if (isRestrictedTime(su)) {
                TeenagerUnableUseDialog(0)
            } else if (isOverLimit(lu)) {
                TeenagerUnableUseDialog(1)
            }

            FragmentContainer { add(it, DataListFragment.newInstance("/page?url=V12_TEENAGER")) }
        }
    }
}

/**
 * @param reason 0 when inside the restricted time period, otherwise the daily usage limit was exceeded
 */
@Composable
fun TeenagerUnableUseDialog(reason: Int) {
    // The confirm button casts this context to Activity, so the dialog must be hosted where
    // LocalContext is an Activity, or the cast throws.
    val context = LocalContext.current
    // Neither back nor an outside tap closes the dialog, and onDismissRequest does nothing, so the
    // only ways out are its two buttons.
    val dialogProperties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    val roundedCornerShape = RoundedCornerShape(6.dp)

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
                onClick = { ApkInstaller.openTeenagerMode(context) },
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
                Text("青少年模式下，晚上10点-早上6点无法使用飞鱼，您可以通过输入密码退出青少年模式以继续使用")
            } else {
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
    val appTheme = rememberStatusBarController()
    val bgColor = MaterialTheme.colors.appBarColor
    val lightIcons = MaterialTheme.colors.isLightStatusBar
    // Keyed on Unit, so the colours read on first composition are applied once; a later theme
    // change does not reach the status bar until this frame is recreated.
    DisposableEffect(Unit) {
        appTheme.setStatusBarColor(bgColor, lightIcons)
        // Leaving the screen always resets the status bar to transparent with the flag false.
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
 * Reading value here during composition subscribes the caller, so a flag change recomposes the
 * screen.
 */
private fun isRestrictedTime(state: State<Boolean>): Boolean {
    return state.value
}

private fun isOverLimit(state: State<Boolean>): Boolean {
    return state.value
}
