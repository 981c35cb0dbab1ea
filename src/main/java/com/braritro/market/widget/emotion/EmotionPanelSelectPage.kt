/*
 * Moves currentPage to the first emotion page whose name matches.
 */
package com.braritro.market.widget.emotion

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.selectEmotionPage(currentPage: MutableState<Int>, emotionPages: List<EmotionPage>, name: String) {
    val pageIndex = emotionPages.indexOfFirst {
        it.name == name
    }
    // When no name matches, indexOfFirst gives -1, and that value is stored unchanged.
    currentPage.value = pageIndex
}
