// Stand-in for the engine on the other side of engine.MessageBridge: it keeps each channel's
// handler and lets a caller send a message to a channel and get the reply, as the engine would.
package engine

class EngineStandIn : MessageBridge {
    private val handlers = HashMap<String, (ByteArray) -> ByteArray>()

    override fun setMessageHandler(channel: String, handler: ((ByteArray) -> ByteArray)?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** The reply of [channel]'s handler to [message], or null when the channel has none. */
    fun send(channel: String, message: ByteArray): ByteArray? = handlers[channel]?.invoke(message)
}
