package com.braritro.market.view.feedv8.entrance

import android.app.Activity
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView

/** A view of the activity that shows the Compose content. */
internal fun Activity.createContent(content: @Composable () -> Unit): View = ComposeView(this).apply { setContent(content) }
