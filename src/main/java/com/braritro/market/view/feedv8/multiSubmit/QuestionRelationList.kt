/*
 * Lists questions from a QuestionRelationViewModel shared across the activity and places the list
 * just below the rectangle that view model reports as its anchor. Both come from state flows, so
 * the list moves and refills whenever either changes.
 */
package com.braritro.market.view.feedv8.multiSubmit

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.braritro.market.manager.UserActionHelper

/**
 * The questions like the one being asked, under the question's field: a tap opens one, so that an
 * answered question isn't asked twice.
 */
@Composable
fun QuestionRelationList() {
    val activity = LocalContext.current as ComponentActivity
    // Passing the activity as owner means this reads the same view model instance that other code
    // in the activity updates.
    val viewModel: QuestionRelationViewModel = viewModel(activity)
    val questions by viewModel.getQuestionsState().collectAsState()
    val anchor by viewModel.getAnchorRectState().collectAsState()
    // The anchor's bottom is in pixels and becomes a dp offset: bottom 300px at density 2 gives
    // 150dp. With no anchor yet the list sits at 0.
    val top = with(LocalDensity.current) { (anchor?.bottom ?: 0).toDp() }
    Column(Modifier.fillMaxWidth().offset(y = top).background(MaterialTheme.colors.surface)) {
        Text("相似的问题", Modifier.padding(12.dp), style = MaterialTheme.typography.caption)
        LazyColumn {
            // A null title shows as an empty row that still opens its feed on tap.
            items(questions) { question ->
                Text(
                    question.title.orEmpty(),
                    Modifier.fillMaxWidth().clickable { UserActionHelper.openFeed(activity, question.id, null) }.padding(12.dp),
                )
                Divider()
            }
        }
    }
}
