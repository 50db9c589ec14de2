package primitive

/** Implemented by the caller: wraps primitives of type A into B. */
interface WrapperEntry<A, B> {
    fun inputClass(): Class<A>
}
