package event

/**
 * The live photo switches changed for the content with this id.
 */
data class LivePhotoEvent(val id: String, val isEnabled: Boolean, val isAudioEnabled: Boolean)
