package com.braritro.market.view.feed.reply

import android.os.Bundle
import com.braritro.market.model.Album
import com.braritro.market.model.Feed

/**
 * The comments of an album, as the second page of the album's screen: the album's replies as a
 * feed's (an album is commented on by its feed id).
 */
class AlbumReplyListFragmentV8 : FeedReplyListFragmentV8() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val album = requireArguments().getParcelable<Album>("ALBUM") ?: return
        presenter.setFeed(Feed.newBuilder().id(album.feedId ?: album.albumId).build())
    }

    companion object {
        fun newInstance(album: Album): AlbumReplyListFragmentV8 = AlbumReplyListFragmentV8().apply {
            arguments = Bundle().apply { putParcelable("ALBUM", album) }
        }
    }
}
