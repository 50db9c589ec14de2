package settings

/** Where the settings are fetched from, for which app instance. */
class SettingsRequest(@JvmField val url: String, @JvmField val instanceId: String)

class SettingsData(@JvmField val expiresAtMillis: Long)
