package com.braritro.market.widget

import com.braritro.market.R

/** The actions of an album's action row, with their icons. */
enum class AlbumActionView(val icon: Int) {
    SHARE(R.drawable.selector_action_share),
    LIKE(R.drawable.ic_album_action_like),
    REPLY(R.drawable.ic_message_white_18dp),
    DOWNLOAD(R.drawable.ic_album_action_download),
}
