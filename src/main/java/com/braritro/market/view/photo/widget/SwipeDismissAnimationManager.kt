/*
 * Keeps five Compose Animatables for a swipe-to-dismiss photo view (x and y offset, scale, content
 * alpha, background alpha) and mirrors their values into SwipeDismissViewModel. Initialize must
 * run inside composition: it seeds the animatables once from the view model's containerData, then
 * launches collectors that write each later value back through the view model's update methods.
 * Drag input snaps values through updateDragValues, while animateToValues and animateReset tween
 * them. rememberManager keeps one instance per view model and scope pair.
 */
package com.braritro.market.view.photo.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.unit.IntOffset
import com.braritro.market.view.photo.SwipeDismissViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class SwipeDismissAnimationManager(
    private val viewModel: SwipeDismissViewModel,
    private val scope: CoroutineScope
    ) {
    // Animatable 初始化
    val offsetXAnimatable = Animatable(0f)
    val offsetYAnimatable = Animatable(0f)
    val scaleAnimatable = Animatable(1f)
    val alphaAnimatable = Animatable(1f)  // 内容的透明度
    val bgAlphaAnimatable = Animatable(1f)  // 背景的透明度

    // 组合 X 和 Y 为 offset
    val offset: IntOffset
        get() = IntOffset(
            offsetXAnimatable.value.roundToInt(),
            offsetYAnimatable.value.roundToInt()
        )

    // 暴露当前 scale
    val scale: Float
        get() = scaleAnimatable.value

    // 暴露当前 alpha
    val alpha: Float
        get() = alphaAnimatable.value

    @Composable
    fun Initialize() {
        // 获取 ViewModel 的 uiState
        val uiData = viewModel.containerData.collectAsState()

        // 首次进入时，从 ViewModel 的状态同步动画值
        LaunchedEffect(Unit) {
            // containerData is read only this once, so later changes in the view model do not
            // reach the animatables; after seeding, data flows only from the animatables to the
            // view model.
            offsetXAnimatable.snapTo(uiData.value.offset.x.toFloat())
            offsetYAnimatable.snapTo(uiData.value.offset.y.toFloat())
            scaleAnimatable.snapTo(uiData.value.scale)
            alphaAnimatable.snapTo(uiData.value.alpha)
            bgAlphaAnimatable.snapTo(uiData.value.bgAlpha)
        }

        // 监听 offset 变化
        LaunchedEffect(Unit) {
            // Values are rounded to whole pixels, and snapshotFlow skips equal consecutive values,
            // so sub-pixel moves that round to the same IntOffset do not call updateOffset again.
            snapshotFlow { IntOffset(offsetXAnimatable.value.roundToInt(), offsetYAnimatable.value.roundToInt()) }
                .collect { offset ->
                    viewModel.updateOffset(offset)  // ViewModel 更新 offset
                }
        }

        // 监听 scale 变化
        LaunchedEffect(Unit) {
            snapshotFlow { scaleAnimatable.value }
                .collect { scale ->
                    viewModel.updateScale(scale)  // ViewModel 更新 scale
                }
        }

        // 监听 alpha 变化
        LaunchedEffect(Unit) {
            snapshotFlow { alphaAnimatable.value }
                .collect { alpha ->
                    viewModel.updateAlpha(alpha)  // ViewModel 更新 alpha
                }
        }
        // 监听背景 alpha 变化
        LaunchedEffect(Unit) {
            snapshotFlow { bgAlphaAnimatable.value }
                .collect { alpha ->
                    viewModel.updateBgAlpha(alpha)  // ViewModel 更新背景 alpha
                }
        }
    }

    /**
     * Returns to the resting state: no offset, full scale, and full content and background
     * opacity.
     */
    suspend fun animateReset(animationSpec: AnimationSpec<Float>) {
        animateToValues(0f, 0f, 1f, 1f, 1f, animationSpec)
    }

    /**
     * Each target defaults to the property's current value, so any argument left out keeps that
     * property where it is.
     */
    suspend fun animateToValues(
        offsetX: Float = offsetXAnimatable.value,
        offsetY: Float = offsetYAnimatable.value,
        scale: Float = scaleAnimatable.value,
        alpha: Float = alphaAnimatable.value,
        bgAlpha: Float = bgAlphaAnimatable.value,
        animationSpec: AnimationSpec<Float> = tween(300)
    ) {
        // These four animations are launched in scope and run concurrently, and only the
        // background alpha animation below is awaited. The function therefore returns when bgAlpha
        // finishes, and with one shared spec all five end at about the same time.
        scope.launch { offsetXAnimatable.animateTo(offsetX, animationSpec) }
        scope.launch { offsetYAnimatable.animateTo(offsetY, animationSpec) }
        scope.launch { scaleAnimatable.animateTo(scale, animationSpec) }
        scope.launch { alphaAnimatable.animateTo(alpha, animationSpec) }
        bgAlphaAnimatable.animateTo(bgAlpha, animationSpec)
    }

    suspend fun snapToValues(
        offsetX: Float = offsetXAnimatable.value,
        offsetY: Float = offsetYAnimatable.value,
        scale: Float = scaleAnimatable.value,
        alpha: Float = alphaAnimatable.value,
        bgAlpha: Float = bgAlphaAnimatable.value
    ) {
        // The values are snapped one after another, and snapTo stops any animation still running
        // on that Animatable.
        offsetXAnimatable.snapTo(offsetX)
        offsetYAnimatable.snapTo(offsetY)
        scaleAnimatable.snapTo(scale)
        alphaAnimatable.snapTo(alpha)
        bgAlphaAnimatable.snapTo(bgAlpha)
    }

    suspend fun updateDragValues(
        dragX: Float,
        dragY: Float,
        dragProgress: Float
    ) {
        // dragX and dragY are deltas added to the current offset, not absolute positions.
        offsetXAnimatable.snapTo(offsetXAnimatable.value + dragX)
        offsetYAnimatable.snapTo(offsetYAnimatable.value + dragY)
        // Scale and background alpha depend only on dragProgress, and content alpha is left
        // unchanged. For example, progress 0.5 gives scale 0.65 and alpha 0.5. Progress 1 gives
        // alpha 0, which is clamped to 0.3, and any negative progress is clamped to 1.
        val scale = (1f - 0.7f * dragProgress).coerceIn(minimumValue = 0.3f, maximumValue = 1f)
        val alpha = (1f - 1f * dragProgress).coerceIn(minimumValue = 0.3f, maximumValue = 1f)
        scaleAnimatable.snapTo(scale)
        bgAlphaAnimatable.snapTo(alpha)
    }
}

/** One animation manager per view model and scope for the composition. */
object SwipeDismissAnimationManagers {
    /**
     * A new manager is created whenever either key changes, and it starts again from the
     * Animatables' initial values.
     */
    @Composable
    fun rememberManager(viewModel: SwipeDismissViewModel, scope: CoroutineScope) =
        remember(viewModel, scope) { SwipeDismissAnimationManager(viewModel, scope) }
}
