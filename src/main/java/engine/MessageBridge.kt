package engine

/** Implemented by the engine: routes each channel's messages to its handler, which returns the reply. */
interface MessageBridge {
    fun setMessageHandler(channel: String, handler: ((ByteArray) -> ByteArray)?)
}
