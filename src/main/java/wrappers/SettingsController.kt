/*
 * Bundles the inputs of a settings fetch (context, request and cache file) with its outputs: the
 * parsed settings and a task that callers can wait on. Both outputs sit in atomic references, so
 * they can be read and replaced from other threads.
 */
package wrappers

import android.content.Context
import android.util.Log
import com.google.android.gms.tasks.TaskCompletionSource
import files.FileHolder
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject
import settings.SettingsData
import settings.SettingsRequest
import shared.SharedHandler

/** Fetches the settings of [request], caches them in [cacheFile] and holds the current ones. */
class SettingsController(@JvmField val context: Context, @JvmField val request: SettingsRequest, @JvmField val cacheFile: FileHolder) {
    @JvmField
    val settingsParser = SharedHandler(null, 2)

    @JvmField
    val currentSettings = AtomicReference<SettingsData?>()

    /**
     * Starts with a source whose task is not yet complete.
     */
    @JvmField
    val settingsTask = AtomicReference(TaskCompletionSource<SettingsData>())

    companion object {
        @JvmStatic
        fun logSettings(prefix: String, json: JSONObject) {
            // Logs at debug level: the prefix followed by the JSON text.
            Log.d("SettingsController", prefix + json)
        }
    }
}
