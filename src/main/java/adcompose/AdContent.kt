package adcompose

import adfeed.CouponInfo
import adfeed.LiveInfo
import adstate.AdUiState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.braritro.market.model.ad.AppInfo
import com.braritro.market.view.ad.util.Adn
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
            adState.getMainImageUrl()?.let {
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

/** The network that served the ad, as a small tag over the ad's media. */
@Composable
fun AdSourceTag(adn: Adn, modifier: Modifier) {
    Text("${adn.getTitle()} 广告", modifier.background(Color(0x66000000)).padding(horizontal = 4.dp), color = Color.White, fontSize = 10.sp)
}

/** The promoted app's line under the media: name, version, publisher and size. */
@Composable
fun AdAppInfoBar(appInfo: AppInfo, modifier: Modifier) {
    Text(appInfoLine(appInfo), modifier.fillMaxWidth().padding(top = 4.dp), fontSize = 11.sp, maxLines = 1)
}

/** The promoted app as the card's header (search results): its name over its details; a tap runs onClick. */
@Composable
fun AdAppInfoHeader(appInfo: AppInfo, onClick: () -> Unit, modifier: Modifier) {
    Column(modifier.fillMaxWidth().clickable(onClick = onClick).padding(bottom = 8.dp)) {
        Text(appInfo.appName)
        Text(appInfoLine(appInfo), fontSize = 11.sp, maxLines = 1)
    }
}

private fun appInfoLine(appInfo: AppInfo): String =
    "${appInfo.appName} ${appInfo.versionName} · ${appInfo.publisher} · ${appInfo.appSize / (1024 * 1024)}MB"

/** The coupon's tag over the media: its amount and condition. */
@Composable
fun AdCouponInfo(info: CouponInfo, modifier: Modifier) {
    Text("券 ¥${info.amount} ${info.condition}".trim(), modifier.background(Color(0xFFFF5722)).padding(horizontal = 6.dp), color = Color.White, fontSize = 11.sp)
}

/** The live room's line under the media: its host and how many watch. */
@Composable
fun AdLiveInfo(liveInfo: LiveInfo) {
    Text("${liveInfo.anchorName} 正在直播 · ${liveInfo.watchCount}人观看", Modifier.fillMaxWidth().padding(top = 4.dp), fontSize = 11.sp)
}

/** The "live" tag over the media. */
@Composable
fun AdLiveTag(modifier: Modifier) {
    Text("直播中", modifier.background(Color(0xFFE91E63)).padding(horizontal = 4.dp), color = Color.White, fontSize = 10.sp)
}
