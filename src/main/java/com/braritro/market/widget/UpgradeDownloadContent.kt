package com.braritro.market.widget

import android.text.format.Formatter
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import event.BusEvent

/** The latest download event that the upgrade dialog took; a new one each time, so the content redraws. */
class DownloadEventState(val event: BusEvent?)

/** The upgrade download's progress: a bar and the bytes written of the whole. */
@Composable
fun UpgradeDownloadContent(viewModel: UpgradeDownloadViewModel) {
    val state by viewModel.stateFlow.collectAsState()
    val download = state.event?.let { viewModel.downloadState }
    val current = download?.currentLength ?: 0L
    val total = download?.totalLength ?: 0L
    val context = LocalContext.current
    Column(Modifier.fillMaxWidth().padding(24.dp)) {
        LinearProgressIndicator(progress = { if (total > 0) current.toFloat() / total else 0f }, modifier = Modifier.fillMaxWidth())
        Text(
            text = Formatter.formatFileSize(context, current) + " / " + Formatter.formatFileSize(context, total),
            modifier = Modifier.padding(top = 8.dp)
        )
    }
}
