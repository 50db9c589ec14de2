package shared

import io.sentry.g1_2
import org.json.JSONObject
import settings.SettingsData

/**
 * Shared helper: [kind] 1 holds the map's projection delegate in [first], 2 parses settings,
 * 18 answers the localization channel's method calls for the g1_2 in [first].
 */
class SharedHandler(@JvmField val first: Any?, @JvmField val kind: Int) {

    fun parseSettings(json: JSONObject): SettingsData {
        val expiresAt = if (json.has("expires_at")) json.getLong("expires_at")
        else System.currentTimeMillis() + json.optLong("cache_duration", 3600) * 1000
        return SettingsData(expiresAt)
    }

    fun onMethodCall(method: String, args: Any?): Any? {
        if (method != "Localization.getStringResource") return null
        val reader = (first as g1_2).second as g1_2? ?: return null
        return reader.getTag((args as JSONObject).getString("key"))
    }
}
