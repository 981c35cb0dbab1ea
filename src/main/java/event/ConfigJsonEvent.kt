package event

/**
 * The remote configuration (AppSetting.getConfig) was updated.
 */
class ConfigJsonEvent
