/*
 * Shows a static guide to special follows: a title and two paragraphs in one padded column, with
 * no state or actions.
 */
package com.braritro.market.view.contact

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * What special follows are and how to set one.
 */
@Composable
fun SpecialFollowGuideScreen() {
    // The 16dp padding frames all three texts; the paragraphs add only top padding, 12dp and 8dp,
    // to space them apart.
    Column(modifier = Modifier.padding(16.dp)) {
        Text("特别关注", style = MaterialTheme.typography.titleLarge)
        Text("特别关注的用户发布新动态时，你会第一时间看到，他们也排在关注列表的前面。", modifier = Modifier.padding(top = 12.dp))
        Text("在关注列表里点开用户的更多操作，即可设为特别关注或取消。", modifier = Modifier.padding(top = 8.dp))
    }
}
