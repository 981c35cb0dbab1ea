package event

/** The user's config pages changed (reset to the server's defaults when reset is true). */
class ConfigEvent(val reset: Boolean = false)
