package validation

object Checks {
    /** Returns [value], or throws IllegalArgumentException([message]) when it is null. */
    @JvmStatic
    fun <T> requireNonNull(value: T?, message: String): T = value ?: throw IllegalArgumentException(message)
}
