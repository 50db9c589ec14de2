package channel

import engine.MessageBridge
import org.json.JSONArray
import org.json.JSONObject
import shared.SharedHandler

/** Method calls as UTF-8 JSON {"method", "args"}; a reply as the one-element array [result]. */
class Codecs private constructor() {
    fun decodeCall(message: ByteArray): JSONObject = JSONObject(String(message, Charsets.UTF_8))

    fun encodeReply(result: Any?): ByteArray = JSONArray().put(result).toString().toByteArray(Charsets.UTF_8)

    companion object {
        @JvmField
        val STANDARD = Codecs()
    }
}

/** A named channel of the engine whose method calls a handler answers. */
class PlatformChannel(private val bridge: MessageBridge, private val name: String, private val codec: Codecs) {
    fun setCallHandler(handler: SharedHandler?) {
        bridge.setMessageHandler(name, handler?.let { h ->
            { message: ByteArray ->
                val call = codec.decodeCall(message)
                codec.encodeReply(h.onMethodCall(call.getString("method"), call.opt("args")))
            }
        })
    }
}
