package futures

import java.util.concurrent.CompletableFuture

/** A future that its producer completes with a value or an exception. */
class ResultFuture : CompletableFuture<Any?>() {
    fun set(value: Any?): Boolean = complete(value)

    fun setException(t: Throwable): Boolean = completeExceptionally(t)
}
