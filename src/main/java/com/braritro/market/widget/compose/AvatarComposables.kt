package com.braritro.market.widget.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.braritro.market.view.goodsRanking.CoolapkImage
import com.braritro.market.view.goodsRanking.ThemeLocals

/** A user's avatar in Compose, as UserAvatarView shows it in views. */
object AvatarComposables {

    /** The round avatar with the verified badge (verifyIconRes, 0 for none); a special user's is ringed in the accent colour. */
    @Composable
    fun AvatarImage(modifier: Modifier, avatarUrl: String?, verifyIconRes: Int, isSpecial: Int) {
        Box(modifier.fillMaxSize()) {
            var image = Modifier.fillMaxSize().clip(CircleShape)
            if (isSpecial > 0) image = image.border(2.dp, ThemeLocals.current.accentColor, CircleShape)
            CoolapkImage(modifier = image, url = avatarUrl)
            if (verifyIconRes != 0) {
                Image(painterResource(verifyIconRes), null, Modifier.size(14.dp).align(Alignment.BottomEnd))
            }
        }
    }

    /** The avatar at the address, cut round. */
    @Composable
    fun UserAvatar(modifier: Modifier = Modifier, imageUrl: String?) {
        CoolapkImage(modifier = modifier.clip(CircleShape), url = imageUrl)
    }
}
