/*
 * Draws the block-management screen from the view model's state. It has a top bar whose title
 * carries the total count and whose back icon calls onBack, a progress line while loading, and
 * then one row each for the word, node and user counts. Each row is a padded line of text followed
 * by a divider.
 */
package com.braritro.market.view.block

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The blocked categories: how many words, nodes and users the user blocked, in all and each. */
@Composable
fun BlockCategoryHost(viewModel: BlockCategoryViewModel, onBack: () -> Unit) {
    // collectAsState recomposes the screen whenever uiState emits, so the title, the bar and the
    // rows below follow each new state.
    val state by viewModel.uiState.collectAsState()
    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text("屏蔽管理 (${state.totalCount})") },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, "返回") } }
        )
        // The bar appears above the rows only while isLoading holds. The rows still show during
        // loading, with whatever counts the state holds.
        if (state.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
        BlockCountRow("屏蔽词", state.wordCount)
        BlockCountRow("屏蔽节点", state.nodeCount)
        BlockCountRow("屏蔽用户", state.userCount)
    }
}

@Composable
private fun BlockCountRow(title: String, count: Int) {
    Row(Modifier.fillMaxWidth().padding(16.dp)) {
        Text("$title $count")
    }
    // The divider is emitted after the Row into the caller's Column, so it lies beneath each row
    // rather than inside it.
    Divider()
}
