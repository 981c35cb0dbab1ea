package event

import com.braritro.market.model.UserProfile
import org.greenrobot.eventbus.EventBus

/** A change of the logged-in user's profile (type: "gender_event", "birth_event", "address_event"...) with the new profile. */
class ProfileEvent(val type: String, val profile: UserProfile) {

    /** Whether the event is about the same user as the profile. */
    fun matches(current: UserProfile): Boolean = current.uid == profile.uid

    /** The profile after the change. */
    fun transform(current: UserProfile): UserProfile = profile

    companion object {
        @JvmStatic
        fun post(type: String, profile: UserProfile) = EventBus.getDefault().post(ProfileEvent(type, profile))
    }
}
