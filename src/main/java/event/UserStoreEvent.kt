package event

import com.braritro.market.model.UserStore

/** A user's store was changed (its name, description or cover). */
data class UserStoreEvent(val store: UserStore)
