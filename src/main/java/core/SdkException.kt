/*
 * Unchecked exception for SDK errors; its message may be null.
 */
package core

open class SdkException(message: String?) : RuntimeException(message)
