package http

import java.io.IOException
import okhttp3.Response

/** Turns a response body into a value. */
interface BodyConverter {
    fun parse(responseBody: Any?): Any?
}

/** Implemented by the caller: gets the value of a call, or why it failed. */
interface ResultCallback {
    fun onResponse(call: ServiceCall, value: Any?)

    fun onFailure(call: ServiceCall, t: Throwable)
}

/** A call whose 2xx body [converter] turns into its value. */
class ServiceCall(@JvmField val converter: BodyConverter) {
    fun parseResponse(raw: Response): Any? {
        if (!raw.isSuccessful) {
            raw.close()
            throw IOException("HTTP ${raw.code}")
        }
        return converter.parse(raw.body)
    }
}

object CallUtils {
    /** Rethrows errors no caller should swallow. */
    @JvmStatic
    fun rethrowIfFatal(t: Throwable) {
        if (t is VirtualMachineError || t is LinkageError) throw t
    }
}
