package jsonstream

import com.google.gson.Strictness
import com.google.gson.stream.JsonReader
import java.io.Reader

class TokenReader(reader: Reader) : JsonReader(reader) {
    /** [m]: 1 lenient, 2 legacy strict, 3 strict. */
    fun setStrictnessMode(m: Int) = setStrictness(Strictness.values()[m - 1])

    /** The next token's number, from 1; 10 is the end of the document. */
    fun peekToken(): Int = peek().ordinal + 1
}
