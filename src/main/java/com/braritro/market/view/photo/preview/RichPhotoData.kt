package com.braritro.market.view.photo.preview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * What the picker and the previews know of a picture: its path, whether its marks were read
 * (isLoaded), whether it is HDR or a live photo, the live photo's video and its two switches.
 */
data class RichPhotoData(
    val path: String,
    val isLoaded: Boolean = false,
    val hasLiveVideo: Boolean = false,
    val isHdr: Boolean = false,
    val liveVideoUrl: String = "",
    val livePhotoEnabled: Boolean = true,
    val livePhotoSoundEnabled: Boolean = true,
) {
    val sourceUrl get() = path

    fun path() = path

    /** Whether the picture has a mark to show: a live photo's video or HDR. */
    fun isLive() = hasLiveVideo || isHdr

    fun isLiveVideo() = hasLiveVideo

    fun isLiveOn() = livePhotoEnabled

    /** The picture's own address, and its live video's (empty until resolved). */
    fun imageUrl() = path

    fun videoUrl() = liveVideoUrl

    /** Whether its live video plays (it has one and it is switched on), and with sound. */
    fun hasLivePhoto() = hasLiveVideo && livePhotoEnabled

    fun hasLivePhotoSound() = livePhotoSoundEnabled

    /** Whether only the HDR mark stands for what the picture has (no live video). */
    fun isPlaceholder() = isHdr && !hasLiveVideo
}

/** The dark veil of the picker's and previews' bars. */
val scrimColor = Color(0xFF242427).copy(alpha = 0.87f)

/** The "HDR" mark of a picture. */
@Composable
fun hdrSign(modifier: Modifier) {
    Text(
        "HDR", modifier.background(Color.Black.copy(alpha = 0.4f), RoundedCornerShape(4.dp)).padding(horizontal = 4.dp),
        color = Color.White, fontSize = 10.sp
    )
}
