/*
 * Runnable example that builds three roles of g1_2 under Robolectric and prints what they return
 * instead of asserting. It makes a Sentry logger that writes to the console, a string reader over
 * the application's resources, and a JSON body parser driven by a hand-written ValueAdapter.
 */
package example

import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.SystemOutLogger
import io.sentry.g1_2
import json.JsonEngine
import json.ValueAdapter
import jsonstream.TokenReader
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Builds a few roles of g1_2, calls them on made-up input and prints what came back. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val options = SentryOptions().apply { isDebug = true }
        val logger = g1_2(options, SystemOutLogger())
        println("logger enabled for WARNING: " + logger.isEnabled(SentryLevel.WARNING))
        logger.log(SentryLevel.WARNING, "hello from %s", "the example")

        val strings = g1_2(RuntimeEnvironment.getApplication(), 14)
        println("string app_name: " + strings.getTag("app_name"))

        val names = object : ValueAdapter() {
            override fun read(reader: TokenReader): Any? {
                val list = ArrayList<String>()
                reader.beginArray()
                // Reads strings until the closing bracket, so the body ["a", "b"] yields the list
                // [a, b].
                while (reader.hasNext()) list.add(reader.nextString())
                reader.endArray()
                return list
            }
        }
        // JsonEngine() leaves strictness at 0, which means unset.
        println("parsed: " + g1_2(0, JsonEngine(), names).parse("""["a", "b"]""".toResponseBody()))
    }
}
