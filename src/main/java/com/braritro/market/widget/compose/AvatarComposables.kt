package com.braritro.market.widget.compose

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/** Users' avatars in Compose lists. */
object AvatarComposables {
    /** The avatar at the address, cut round. */
    @Composable
    fun UserAvatar(modifier: Modifier = Modifier, imageUrl: String?) {
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = modifier.clip(CircleShape),
        )
    }
}
