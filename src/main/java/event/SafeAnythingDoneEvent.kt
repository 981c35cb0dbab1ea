package event

/**
 * A picker page ended: whether it succeeded, and what was picked (a URL).
 */
data class SafeAnythingDoneEvent(val isSuccess: Boolean, val value: String?)
