package event

import com.braritro.market.view.privacy.PrivacyIntent

/** Posted when the user answers the privacy screen (agree or browse only). */
class PrivacyEvent(val level: PrivacyIntent)
