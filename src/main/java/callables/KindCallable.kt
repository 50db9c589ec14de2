package callables

import io.sentry.g1_2
import java.util.concurrent.Callable
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import settings.SettingsRequest
import wrappers.SettingsController

/** Work for [owner]; kind 2 GETs the settings URL of the owner's controller: a JSONObject on 2xx, else null. */
class KindCallable(@JvmField val owner: g1_2, @JvmField val kind: Int) : Callable<Any?> {
    override fun call(): Any? {
        val request = (owner.second as SettingsController).request as SettingsRequest
        OkHttpClient().newCall(Request.Builder().url(request.url).build()).execute().use { response ->
            return if (response.isSuccessful) JSONObject(response.body!!.string()) else null
        }
    }
}
