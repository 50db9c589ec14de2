package measurement

import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.OutcomeReceiver
import android.util.Log
import android.util.SparseArray
import io.sentry.g1_2
import java.util.ArrayDeque
import java.util.Queue
import java.util.concurrent.Executor
import org.json.JSONArray
import org.json.JSONObject

/** A trigger to register: its [uri], the [source] it came from and when it was made. */
class TriggerUri(@JvmField val uri: String, @JvmField val source: Int, @JvmField val timestamp: Long)

/** A flag with its default value. */
class MeasurementFlags(private val defaultValue: Any) {
    fun get(appId: String?): Any = defaultValue

    companion object {
        @JvmField
        val CLASSIFY_TRIGGER_ERRORS = MeasurementFlags(true)

        @JvmField
        val MAX_RETRY_DELAY_SECONDS = MeasurementFlags(32)
    }
}

class MeasurementConfig {
    fun isFlagEnabled(appId: String?, flag: MeasurementFlags): Boolean = flag.get(appId) as Boolean
}

/** Writes messages with their values to android.util.Log. */
class MeasurementLogger {
    @JvmField
    val error = Channel(Log.ERROR)

    @JvmField
    val warn = Channel(Log.WARN)

    class Channel(private val priority: Int) {
        fun logPair(message: String, a: Any?, b: Any?) {
            Log.println(priority, TAG, "$message: $a, $b")
        }

        fun logTriple(message: String, a: Any?, b: Any?, c: Any?) {
            Log.println(priority, TAG, "$message: $a, $b, $c")
        }
    }

    companion object {
        const val TAG = "Measurement"

        @JvmStatic
        fun wrap(value: Any?): String = value.toString()
    }
}

/** A bundle kept in SharedPreferences under [key]. */
class SavedBundle(private val prefs: SharedPreferences, private val key: String) {
    fun save(bundle: Bundle) {
        val json = JSONObject()
        for (name in bundle.keySet()) json.put(name, JSONArray(bundle.get(name)))
        prefs.edit().putString(key, json.toString()).apply()
    }

    /** What [save] kept, as a JSON object of arrays; empty when nothing was saved. */
    fun load(): JSONObject = JSONObject(prefs.getString(key, "{}")!!)
}

/** What the measurement host keeps across runs. */
class MeasurementStore(context: Context) {
    @JvmField
    val triggerUriBundle = SavedBundle(context.getSharedPreferences("measurement", Context.MODE_PRIVATE), "trigger_uris")

    /** The stored triggers' timestamps by source, read back from what was saved. */
    fun triggerUris(): SparseArray<Long> {
        val uris = SparseArray<Long>()
        val saved = triggerUriBundle.load()
        val sources = saved.optJSONArray("uriSources") ?: return uris
        val timestamps = saved.getJSONArray("uriTimestamps")
        for (i in 0 until sources.length()) uris.put(sources.getInt(i), timestamps.getLong(i))
        return uris
    }
}

/** The app whose triggers are registered, and the [worker] thread that all of it runs on. */
class MeasurementHost(@JvmField val context: Context, private val appId: String, @JvmField val worker: Handler) {
    @JvmField
    val config = MeasurementConfig()

    @JvmField
    val logger = MeasurementLogger()

    @JvmField
    val store = MeasurementStore(context)

    fun appInfo(): MeasurementHost = this

    fun getAppId(): String = appId

    companion object {
        @JvmStatic
        fun checkLogger(logger: MeasurementLogger?) {
            checkNotNull(logger) { "Logger not initialized" }
        }

        @JvmStatic
        fun checkStore(store: MeasurementStore?) {
            checkNotNull(store) { "Store not initialized" }
        }
    }
}

/** Runs the registrar's next trigger on the host's worker after a delay. */
class DelayedTask(@JvmField val registrar: TriggerRegistrar, @JvmField val host: MeasurementHost, @JvmField val kind: Int) {
    fun schedule(millis: Long) {
        host.worker.postDelayed({ registrar.processNextTrigger() }, millis)
    }
}

/** Registers the pending triggers one at a time with the system's MeasurementManager. */
class TriggerRegistrar(@JvmField val host: MeasurementHost) {
    private val pending: Queue<TriggerUri> = ArrayDeque()

    @JvmField
    var registrationInProgress = false

    @JvmField
    var backgroundRestricted = false

    @JvmField
    var retryDelaySeconds = 1

    @JvmField
    var retryHandler: DelayedTask? = null

    fun pendingTriggers(): Queue<TriggerUri> = pending

    fun checkOnWorkerThread() {
        check(Looper.myLooper() == host.worker.looper) { "Not called on the worker thread" }
    }

    fun processNextTrigger() {
        checkOnWorkerThread()
        if (registrationInProgress) return
        val uri = pending.poll() ?: return
        registrationInProgress = true
        val manager = MeasurementManager.get(host.context)
        manager.registerTrigger(Uri.parse(uri.uri), Executor { host.worker.post(it) },
            object : OutcomeReceiver<Any, Exception> {
                override fun onResult(result: Any) {
                    registrationInProgress = false
                    g1_2(0, uri, this@TriggerRegistrar).storeTriggerUri()
                    retryDelaySeconds = 1
                    processNextTrigger()
                }

                override fun onError(error: Exception) {
                    g1_2(0, uri, this@TriggerRegistrar).onTriggerFailure(error)
                }
            })
    }
}
