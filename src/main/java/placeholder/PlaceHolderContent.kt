package placeholder

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** The empty pane shown beside the main screen in split screen. */
object PlaceHolderContent {

    fun content(): @Composable () -> Unit = {
        Box(Modifier.fillMaxSize().background(Color(0xFFF5F5F5)))
    }
}
