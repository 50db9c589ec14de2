package flow

/** Receives the values of a stream. */
interface ValueCollector {
    suspend fun emit(value: Any?)
}

/** A cold stream of values: each invoke sends them to the collector. */
interface ValueStream {
    suspend fun invoke(collector: ValueCollector)
}

object StreamErrors {
    /**
     * Collects [stream] into [collector] and returns the exception the stream failed with, or null.
     * An exception thrown by [collector] itself is rethrown.
     */
    @JvmStatic
    suspend fun catchUpstream(stream: ValueStream, collector: ValueCollector): Throwable? {
        var downstreamError: Throwable? = null
        try {
            stream.invoke(object : ValueCollector {
                override suspend fun emit(value: Any?) {
                    try {
                        collector.emit(value)
                    } catch (e: Throwable) {
                        downstreamError = e
                        throw e
                    }
                }
            })
        } catch (e: Throwable) {
            if (e === downstreamError) throw e
            return e
        }
        return null
    }
}
