package event

import com.braritro.market.model.LikeResult

/** A like (or unlike) of a feed or album by its id, with the server's answer. */
class LikeEvent(val id: String?, val isLiked: Boolean, val result: LikeResult?)
