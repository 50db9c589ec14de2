package json

import jsonstream.TokenReader

/** JSON settings: [strictnessMode] is 0 unset, 1 lenient, 2 legacy strict, 3 strict. */
class JsonEngine(@JvmField val strictnessMode: Int = 0)

/** Implemented by the caller: reads one value. */
abstract class ValueAdapter {
    abstract fun read(reader: TokenReader): Any?
}

class JsonFormatException(message: String?) : RuntimeException(message)
