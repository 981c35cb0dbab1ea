package adcompose

import adstate.AdUiState
import android.content.Context
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage

/** An ad card drawn by the app: title, description, the first picture, the action, and the close view that the host gives. */
@Composable
fun FeedAdContent(adState: AdUiState, interactionHostFactory: (Context) -> View) {
    Box(Modifier.fillMaxWidth()) {
        Column(Modifier.fillMaxWidth().padding(12.dp)) {
            adState.title?.let { Text(it) }
            adState.description?.let { Text(it, modifier = Modifier.padding(top = 4.dp)) }
            adState.imageUrls.firstOrNull()?.let {
                AsyncImage(model = it, contentDescription = adState.title, modifier = Modifier.fillMaxWidth().padding(top = 8.dp))
            }
            adState.actionText?.let { Text(it, modifier = Modifier.padding(top = 8.dp)) }
        }
        AndroidView(factory = { context -> interactionHostFactory(context).also { (it.parent as? android.view.ViewGroup)?.removeView(it) } },
            modifier = Modifier.align(Alignment.TopEnd).size(24.dp))
    }
}

/** An ad card of a network that draws into the app's view (TopOn): the same card, in the network's container. */
@Composable
fun NativeAdContent(adState: AdUiState, interactionHostFactory: (Context) -> View) = FeedAdContent(adState, interactionHostFactory)
