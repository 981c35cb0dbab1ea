/*
 * Draws small labels in a padded row over a picture's cover, one for each mark the ImageUrl
 * carries. Mark gives every label the same white text on a translucent black rounded box.
 */
package com.braritro.market.view.photo.preview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.model.ImageUrl

/** The marks over a picture's cover: LIVE for a live photo, HDR for an HDR picture. */
@Composable
fun coverImage(url: ImageUrl) {
    Row(Modifier.padding(6.dp)) {
        // A picture counts as live either when its flag is 1 or when it has a non-empty live video
        // URL. Both marks can show together, LIVE first.
        if (url.livePhotoEnable == 1 || !url.liveVideoUrl.isNullOrEmpty()) Mark("LIVE")
        if (url.hdrSign > 0) Mark("HDR")
    }
}

@Composable
private fun Mark(text: String) {
    Text(
        text,
        Modifier.padding(end = 4.dp).background(Color.Black.copy(alpha = 0.4f), RoundedCornerShape(4.dp))
            .padding(horizontal = 4.dp, vertical = 1.dp),
        color = Color.White,
        fontSize = 10.sp,
    )
}
