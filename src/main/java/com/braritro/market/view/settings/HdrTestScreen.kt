/*
 * Shows an SDR and an HDR sample image side by side and lets the user switch the window into HDR
 * color mode, so they can see whether the device renders the HDR image differently. On the first
 * composition the screen records the display's HDR/SDR ratio as a baseline. On API 34+ a ratio
 * listener calls onHdrSdrRatioChanged, which reports HDR as supported only after the ratio has
 * moved away from that baseline and is above 1. The button calls toggleColorMode, which flips the
 * window's color mode and the testing flag that shows the result text. The capability text is read
 * from the Display through getColorMode and getHdrTypes and then formatted by their describe
 * functions.
 */
package com.braritro.market.view.settings

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.view.Display
import android.view.Window
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogWindowProvider
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.braritro.market.util.RomUtils2
import com.braritro.market.view.goodsRanking.ThemeLocals
import java.util.ArrayList
import java.util.function.Consumer
import theme.ThemeColors

/**
 * Screen state lives in remembered state holders, and the private helpers below change those
 * holders directly rather than returning values.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun HdrTestScreen() {
    // Can be null when neither a dialog window nor an Activity is reachable from the composition;
    // toggleColorMode and onHdrSdrRatioChanged both tolerate that.
    val window = findWindow()
    val display = LocalView.current.display
    // Baseline ratio compared against every later ratio callback; it stays at 1.0 below API 34,
    // where the listener never fires anyway.
    val initialHdrSdrRatio = remember { mutableFloatStateOf(1.0f) }
    val displayHdrSdrRatio = remember { mutableFloatStateOf(1.0f) }
    // Once this flag is set it is never reset, so isHdrSupported afterwards depends only on the
    // latest ratio being above 1.
    val isHdrSdrRatioChanged = remember { mutableStateOf(false) }
    val showDeviceInfo = remember { mutableStateOf(false) }
    val isWideGamutEnabled = remember { mutableStateOf(false) }
    val isTestingEnabled = remember { mutableStateOf(false) }
    val isHdrSupported = remember { mutableStateOf(false) }
    // Read once per composition lifetime through remember, so ROM details are not re-queried on
    // recomposition.
    val romVersionInfo = remember { mutableStateOf(RomUtils2.getRomVersionInfo()) }

    // The color mode and HDR type lookups are not remembered, so they run again on every
    // recomposition and reflect the display as it is at that moment.
    val currentColorModeInfo = getColorMode(display)
    val colorModeDescription = describeColorMode(currentColorModeInfo)
    val hdrTypeInfo = getHdrTypes(display)
    val hdrTypeDescription = describeHdrTypes(hdrTypeInfo)

    // Keyed on Unit, so the baseline is captured once, before the user can switch the window into
    // HDR mode, using the display from the first composition.
    LaunchedEffect(Unit) {
        if (Build.VERSION.SDK_INT >= 34) {
            initialHdrSdrRatio.floatValue = display.hdrSdrRatio
        }
    }

    // Remembered per window so the same Consumer instance is passed to both register and
    // unregister; a new lambda on each recomposition would leave the old listener registered.
    val listener = remember(window) {
        Consumer<Display> { d ->
            onHdrSdrRatioChanged(
                window = window,
                initialHdrSdrRatio = initialHdrSdrRatio,
                isHdrSdrRatioChanged = isHdrSdrRatioChanged,
                displayHdrSdrRatio = displayHdrSdrRatio,
                isHdrSupported = isHdrSupported,
                display = d
            )
        }
    }

    // Keyed on window and display: if either changes, the old listener is unregistered through the
    // returned dispose handler and a new one is registered.
    DisposableEffect(window, display) {
        registerHdrListener(display, listener, this)
    }

    // Leaving the screen while a test is running puts the window back to the mode it had before.
    DisposableEffect(window) {
        onDispose {
            // Toggling while testing is on switches the window back out of HDR mode (2 becomes 0)
            // and clears the testing flag.
            if (isTestingEnabled.value) {
                toggleColorMode(window, isWideGamutEnabled, showDeviceInfo, isTestingEnabled)
            }
        }
    }

    // The inner weighted Column takes all remaining height, which pushes the device-info panel to
    // the bottom of the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(modifier = Modifier.weight(1.0f)) {
            // The two images sit in equal-weight columns so that both are the same size for a
            // side-by-side comparison.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    modifier = Modifier.weight(1.0f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Each image is held at a 4:3 aspect ratio and filled by height, so both
                    // images are cropped the same way inside their rounded frames.
                    GlideImage(
                        model = "http://static.demo.example/images/demo_test_sdr.jpg",
                        contentDescription = "SDR测试图片",
                        modifier = Modifier
                            .aspectRatio(1.3333334f)
                            .clip(RoundedCornerShape(16.dp)),
                        contentScale = ContentScale.FillHeight
                    )
                    Text(
                        text = "SDR",
                        modifier = Modifier.padding(top = 8.dp),
                        color = ThemeColors.textPrimary(MaterialTheme.colors),
                        fontSize = 16.sp
                    )
                }
                Column(
                    modifier = Modifier.weight(1.0f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    GlideImage(
                        model = "http://static.demo.example/images/demo_test_hdr.jpg",
                        contentDescription = "HDR测试图片",
                        modifier = Modifier
                            .aspectRatio(1.3333334f)
                            .clip(RoundedCornerShape(16.dp)),
                        contentScale = ContentScale.FillHeight
                    )
                    Text(
                        text = "HDR",
                        modifier = Modifier.padding(top = 8.dp),
                        color = ThemeColors.textPrimary(MaterialTheme.colors),
                        fontSize = 16.sp
                    )
                }
            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                // Each press toggles the test; with no window the testing flag still flips, but
                // the color mode is not changed.
                Button(
                    onClick = {
                        toggleColorMode(window, isWideGamutEnabled, showDeviceInfo, isTestingEnabled)
                    },
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
                    elevation = ButtonDefaults.elevation(
                        defaultElevation = 0.dp,
                        pressedElevation = 0.dp,
                        hoveredElevation = 0.dp,
                        focusedElevation = 0.dp
                    ),
                    shape = RoundedCornerShape(50),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = ThemeLocals.localAppTheme().current.primaryColor.copy(alpha = 0.8f)
                    )
                ) {
                    // Picks the label prefix from the testing flag, so the same button both starts
                    // and cancels the test.
                    val buttonText = if (isTestingEnabled.value) "取消" else "开始"
                    Text(
                        text = "${buttonText}HDR测试",
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                        color = MaterialTheme.colors.onPrimary
                    )
                }
            }
            // Visible only while a test is running; hiding it does not reset isHdrSupported, so
            // the next run can show the last computed result straight away.
            AnimatedVisibility(
                visible = isTestingEnabled.value,
                enter = fadeIn(animationSpec = tween(300)) + expandVertically(
                    animationSpec = tween(300),
                    expandFrom = Alignment.Top
                ),
                exit = fadeOut(animationSpec = tween(300)) + shrinkVertically(
                    animationSpec = tween(300),
                    shrinkTowards = Alignment.Top
                )
            ) {
                // Both the greeting and the supported/unsupported wording are chosen from
                // isHdrSupported, which stays false until the ratio listener has reported a rise
                // above the baseline.
                val timeIn = if (isHdrSupported.value) "恭喜" else "抱歉"
                val state = if (isHdrSupported.value) "支持" else "不支持"
                val displayText =
                    "$timeIn！你的设备似乎${state}Demo的 HDR效果显示。\n如果上方右侧的 HDR 框内显示「DEMO HDR」字样，说明您的设备支持Demo的 HDR 效果显示。\n如果左右两侧显示效果一样,则不支持Demo的 HDR 效果显示。"
                Text(
                    text = displayText,
                    modifier = Modifier.padding(top = 8.dp),
                    color = ThemeColors.textPrimary(MaterialTheme.colors),
                    fontSize = 14.sp,
                    lineHeight = 20.sp
                )
            }
        }
        // showDeviceInfo is set to true by the first toggle and nothing on this screen sets it
        // back, so the panel stays visible after the test is cancelled.
        AnimatedVisibility(
            visible = showDeviceInfo.value,
            enter = fadeIn(animationSpec = tween(300)) + expandVertically(
                animationSpec = tween(300),
                expandFrom = Alignment.Top
            ),
            exit = fadeOut(animationSpec = tween(300)) + shrinkVertically(
                animationSpec = tween(300),
                shrinkTowards = Alignment.Top
            )
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        modifier = Modifier.weight(1.0f),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "手机型号",
                            color = ThemeColors.textPrimary(MaterialTheme.colors),
                            fontSize = 8.sp
                        )
                        Text(
                            text = "${Build.BRAND} ${Build.MODEL}",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 4.dp),
                            color = ThemeColors.textSecondary(MaterialTheme.colors),
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                    Column(
                        modifier = Modifier.weight(1.0f),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "系统",
                            color = ThemeColors.textPrimary(MaterialTheme.colors),
                            fontSize = 8.sp
                        )
                        // The version name comes from the info object captured in the remembered
                        // state at composition.
                        Text(
                            text = romVersionInfo.value.getVersionName(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 4.dp),
                            color = ThemeColors.textSecondary(MaterialTheme.colors),
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                    Column(
                        modifier = Modifier.weight(1.0f),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "Android 版本",
                            color = ThemeColors.textPrimary(MaterialTheme.colors),
                            fontSize = 8.sp
                        )
                        // The Android version label is looked up in the ROM name map by the
                        // current SDK level and then turned into text.
                        Text(
                            text = RomUtils2.getOsNameMap()[Build.VERSION.SDK_INT].toString(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 4.dp),
                            color = ThemeColors.textSecondary(MaterialTheme.colors),
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        modifier = Modifier.weight(1.0f),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "HDR/SDR比率",
                            color = ThemeColors.textPrimary(MaterialTheme.colors),
                            fontSize = 8.sp
                        )
                        // Shows the latest ratio pushed by the listener, or 1.0 if no callback has
                        // arrived yet.
                        Text(
                            text = displayHdrSdrRatio.floatValue.toString(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 4.dp),
                            color = ThemeColors.textSecondary(MaterialTheme.colors),
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                    Column(
                        modifier = Modifier.weight(1.0f),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "屏幕颜色模式支持",
                            color = ThemeColors.textPrimary(MaterialTheme.colors),
                            fontSize = 8.sp
                        )
                        Text(
                            text = colorModeDescription,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 4.dp),
                            color = ThemeColors.textSecondary(MaterialTheme.colors),
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                    Column(
                        modifier = Modifier.weight(1.0f),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "HDR类型支持",
                            color = ThemeColors.textPrimary(MaterialTheme.colors),
                            fontSize = 8.sp
                        )
                        Text(
                            text = hdrTypeDescription,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 4.dp),
                            color = ThemeColors.textSecondary(MaterialTheme.colors),
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
                Text(
                    text = "以上信息来自系统 API，仅供参考，以实际视觉效果为准。",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    color = ThemeColors.textSecondary(MaterialTheme.colors),
                    fontSize = 8.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Walks the ContextWrapper chain through baseContext until it reaches an Activity and returns that
 * Activity's window; if it reaches a context that is neither an Activity nor a wrapper, it returns
 * null.
 */
private fun findActivityWindow(context: Context): Window? {
    var temp = context
    while (temp !is Activity) {
        if (temp is ContextWrapper) {
            temp = temp.baseContext
        } else {
            return null
        }
    }
    return temp.window
}

/**
 * Prefers the dialog's own window when this content is hosted in a Compose Dialog, whose root
 * view's parent implements DialogWindowProvider; otherwise it falls back to the hosting Activity's
 * window.
 */
@Composable
private fun findWindow(): Window? {
    val view = LocalView.current
    val window = (view.parent as? DialogWindowProvider)?.window
    return window ?: findActivityWindow(LocalContext.current)
}

/**
 * Runs on each HDR/SDR ratio callback. Example: baseline 1.0, and the window switches to HDR mode
 * so the ratio becomes 2.5: changed is set to true and supported becomes true. If the ratio later
 * falls back to 1.0, supported becomes false, but changed stays true.
 */
private fun onHdrSdrRatioChanged(
    window: Window?,
    initialHdrSdrRatio: MutableFloatState,
    isHdrSdrRatioChanged: MutableState<Boolean>,
    displayHdrSdrRatio: MutableFloatState,
    isHdrSupported: MutableState<Boolean>,
    display: Display
) {
    // Without a window there is no HDR mode to observe, and Display.getHdrSdrRatio exists only
    // from API 34, so both cases leave the state unchanged.
    if (window == null || Build.VERSION.SDK_INT < 34) {
        return
    }
    val newRatio = display.hdrSdrRatio
    // An exact float comparison is used, so any change from the baseline, however small, marks the
    // ratio as changed.
    if (newRatio != initialHdrSdrRatio.floatValue) {
        isHdrSdrRatioChanged.value = true
    }
    displayHdrSdrRatio.floatValue = newRatio
    isHdrSupported.value = displayHdrSdrRatio.floatValue > 1.0f && isHdrSdrRatioChanged.value
}

/**
 * Returns the DisposableEffect result itself, so callers must call it as the last expression of a
 * DisposableEffect block.
 */
private fun registerHdrListener(
    display: Display,
    listener: Consumer<Display>,
    disposableEffectScope: DisposableEffectScope
): DisposableEffectResult {
    // Registers only when the display reports the ratio as available; on other displays no
    // callbacks arrive and isHdrSupported stays false.
    if (Build.VERSION.SDK_INT >= 34 && display.isHdrSdrRatioAvailable) {
        // Runs the callback directly on the calling thread
        display.registerHdrSdrRatioChangedListener({ runnable -> runnable.run() }, listener)
    }
    return disposableEffectScope.onDispose {
        // Unregistering runs on every API 34+ device, even when registration was skipped because
        // the ratio was unavailable.
        if (Build.VERSION.SDK_INT >= 34) {
            display.unregisterHdrSdrRatioChangedListener(listener)
        }
    }
}

/**
 * Each call flips isTestingEnabled and sets the window color mode to match: 2 becomes 0, and any
 * other mode becomes 2. Below API 26, Window.colorMode does not exist, so the call returns without
 * touching any state.
 */
private fun toggleColorMode(
    window: Window?,
    isWideGamutEnabled: MutableState<Boolean>,
    showDeviceInfo: MutableState<Boolean>,
    isTestingEnabled: MutableState<Boolean>
) {
    if (Build.VERSION.SDK_INT < 26) {
        return
    }
    // Switches between ActivityInfo.COLOR_MODE_DEFAULT (0) and COLOR_MODE_HDR (2)
    val newMode = if (window != null && window.colorMode == 2) 0 else 2
    if (window != null) {
        window.colorMode = newMode
    }
    // Reads the mode back from the window after the assignment, so this flag reflects what the
    // window reports rather than the requested value.
    isWideGamutEnabled.value = window != null && window.colorMode == 2
    // Set on every toggle, including cancel, so the device-info panel appears on the first press
    // and stays visible.
    showDeviceInfo.value = true
    isTestingEnabled.value = !isTestingEnabled.value
}

/**
 * Below API 26 the Display HDR and wide-gamut queries do not exist, so every flag is reported as
 * false; the HDR/SDR ratio flag additionally requires API 34.
 */
private fun getColorMode(display: Display): ColorModeInfo {
    return if (Build.VERSION.SDK_INT >= 26) {
        ColorModeInfo(
            hdr = display.isHdr,
            wideGamut = display.isWideColorGamut,
            hdrSdrRatioAvailable = if (Build.VERSION.SDK_INT >= 34) {
                display.isHdrSdrRatioAvailable
            } else {
                false
            }
        )
    } else {
        ColorModeInfo(hdr = false, wideGamut = false, hdrSdrRatioAvailable = false)
    }
}

/**
 * Lists each supported capability on its own line, in a fixed order. Example: hdr and wideGamut
 * true with no ratio gives "HDR", a line separator, then "Wide Color Gamut". With no flags set, it
 * returns the not-supported label.
 */
private fun describeColorMode(colorMode: ColorModeInfo): String {
    val parts = ArrayList<String>()
    if (colorMode.hdr) {
        parts.add("HDR")
    }
    if (colorMode.wideGamut) {
        parts.add("Wide Color Gamut")
    }
    if (colorMode.hdrSdrRatioAvailable) {
        parts.add("HDR/SDR")
    }
    return if (parts.isEmpty()) "不支持" else parts.joinToString(System.lineSeparator())
}

/**
 * On API 34+ the HDR types come from the current display mode; older levels use the display-wide
 * HdrCapabilities instead.
 */
private fun getHdrTypes(display: Display): HdrTypeInfo {
    val hdrTypes = if (Build.VERSION.SDK_INT >= 34) {
        display.mode.supportedHdrTypes
    } else {
        display.hdrCapabilities.supportedHdrTypes
    }
    return HdrTypeInfo(
        dolbyVision = hdrTypes.contains(Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION),
        hdr10 = hdrTypes.contains(Display.HdrCapabilities.HDR_TYPE_HDR10),
        hdr10Plus = if (Build.VERSION.SDK_INT >= 29) {
            hdrTypes.contains(Display.HdrCapabilities.HDR_TYPE_HDR10_PLUS)
        } else {
            false
        },
        hlg = hdrTypes.contains(Display.HdrCapabilities.HDR_TYPE_HLG)
    )
}

/**
 * A null info object is treated the same as one with every flag false and yields the not-supported
 * label; the supported types are joined one per line in a fixed order.
 */
private fun describeHdrTypes(hdrType: HdrTypeInfo?): String {
    val parts = ArrayList<String>()
    if (hdrType?.dolbyVision == true) {
        parts.add("Dolby Vision")
    }
    if (hdrType?.hdr10 == true) {
        parts.add("HDR10")
    }
    if (hdrType?.hdr10Plus == true) {
        parts.add("HDR10+")
    }
    if (hdrType?.hlg == true) {
        parts.add("HLG")
    }
    return if (parts.isEmpty()) "不支持" else parts.joinToString(System.lineSeparator())
}
