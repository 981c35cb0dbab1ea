/*
 * Draws a small debug badge in the top-left corner, just below the status bar, that shows and
 * toggles the view model's developer-API flag. It also provides a wrapper that hides its content
 * while the lifecycle is paused. DebugComposeUI places DebugView inside a 52dp strip at the top of
 * a full-screen box. DebugView collects developerApi as state and redraws its label and colour
 * whenever the flag changes.
 */
package com.braritro.market.manager.debug

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.braritro.market.R

@Composable
fun DebugComposeUI(viewModel: DebugViewModel, onLongClick: () -> Unit) {
    // The outer box fills the screen so the fixed-height strip can be pinned to the top centre,
    // and statusBarsPadding keeps it clear of the system bar.
    Box(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
        Box(modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth().height(52.dp)) {
            DebugView(
                modifier = Modifier.align(Alignment.TopStart),
                model = viewModel,
                onLongClick = { onLongClick() }
            )
        }
    }
}

@Composable
private fun DebugView(modifier: Modifier, model: DebugViewModel, onLongClick: () -> Unit) {
    // collectAsState subscribes to the flow, so each toggle recomposes this view with the new text
    // and colour.
    val apiState = model.developerApi.collectAsState()
    val text = if (apiState.value) "测试线" else "正式线"
    val backgroundColor = if (apiState.value) Color.Red else colorResource(id = R.color.light_blue)
    Box(
        modifier = modifier
            .wrapContentSize()
            .background(
                backgroundColor.copy(alpha = 0.5f),
                RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomStart = 0.dp, bottomEnd = 8.dp)
            )
            .pointerInput(Unit) {
                // Long press opens the debug actions, tap switches the API line
                detectTapGestures(
                    onLongPress = { onLongClick() },
                    onTap = { model.toggleDeveloperApi() }
                )
            }
            .padding(start = 3.dp, top = 3.dp, bottom = 3.dp, end = 5.dp)
    ) {
        Text(text = text, color = Color.White, fontSize = 10.sp)
    }
}

/**
 * Shows [content] only while the current lifecycle is resumed.
 */
@Composable
fun VisibleOnResume(content: @Composable () -> Unit) {
    val lifeCycle = LocalLifecycleOwner.current.lifecycle
    // Starts true, so content shows on the first composition before any lifecycle callback
    // arrives.
    val visible = remember { mutableStateOf(true) }
    // Keyed on the lifecycle, so a new owner removes the old observer and registers a fresh one.
    DisposableEffect(lifeCycle) {
        val observer = object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                visible.value = true
            }

            override fun onPause(owner: LifecycleOwner) {
                visible.value = false
            }
        }
        lifeCycle.addObserver(observer)
        // Removing the observer on dispose stops it from writing to state after this composable
        // leaves composition.
        onDispose {
            lifeCycle.removeObserver(observer)
        }
    }
    if (visible.value) {
        content.invoke()
    }
}
