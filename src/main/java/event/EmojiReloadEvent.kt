package event

import com.braritro.market.event.Source

/** The user's own emotion pictures changed (in the panel or in the manager's list): show them anew. */
data class EmojiReloadEvent(val source: Source)
