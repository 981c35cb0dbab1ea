package adstate

import adfeed.CouponInfo
import adfeed.LiveInfo
import android.view.View
import com.braritro.market.model.ad.AppInfo
import com.braritro.market.view.ad.util.Adn

/**
 * What an ad card shows of a loaded ad: its texts, icon, pictures (with the main one's size), its
 * video (an address, or the network's own view), action, the live room, coupon and app it
 * promotes, and the network that served it; nativeAd is the network's ad when the network draws
 * it, nativeExpress an ad that the network renders whole.
 */
data class AdUiState(
    val title: String? = null,
    val description: String? = null,
    private val iconUrl: String? = null,
    private val imageUrls: List<String> = emptyList(),
    val actionText: String? = null,
    val source: String? = null,
    val nativeAd: Any? = null,
    private val mainImageWidth: Int = 0,
    private val mainImageHeight: Int = 0,
    private val videoUrl: String? = null,
    private val videoWidth: Int = 0,
    private val videoHeight: Int = 0,
    private val videoView: View? = null,
    private val liveInfo: LiveInfo? = null,
    private val couponInfo: CouponInfo? = null,
    private val appInfo: AppInfo? = null,
    private val adn: Adn = Adn.CSJ,
    private val nativeExpress: Boolean = false,
) {
    fun isEmpty(): Boolean = title.isNullOrEmpty() && description.isNullOrEmpty() && imageUrls.isEmpty()

    fun isNativeExpress(): Boolean = nativeExpress

    fun getAdnProvider(): () -> Adn = { adn }

    /** The title and the description, with a short description as the title when the ad has no title. */
    fun titleAndDescription(): Pair<String, String> =
        if (title.isNullOrEmpty()) description.orEmpty() to "" else title to description.orEmpty()

    fun actionText(): String = actionText?.takeIf { it.isNotEmpty() } ?: "查看详情"

    fun getIconUrl(): String? = iconUrl

    fun getImageUrls(): List<String> = imageUrls

    fun getMainImageUrl(): String? = imageUrls.firstOrNull()

    fun getMainImageWidth(): Int = mainImageWidth

    fun getMainImageHeight(): Int = mainImageHeight

    fun isVideo(): Boolean = !videoUrl.isNullOrEmpty() || videoView != null

    fun getVideoUrl(): String? = videoUrl

    fun getVideoWidth(): Int = videoWidth

    fun getVideoHeight(): Int = videoHeight

    fun getVideoView(): View? = videoView

    fun getLiveInfo(): LiveInfo? = liveInfo

    fun getCouponInfo(): CouponInfo? = couponInfo

    fun getAppInfo(): AppInfo? = appInfo
}
