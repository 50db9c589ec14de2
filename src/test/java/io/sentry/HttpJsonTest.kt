/*
 * Tests the path from HTTP to JSON. A request to a local MockWebServer is enqueued with a g1_2
 * callback that hands the response to a ServiceCall, whose g1_2 converter reads the body with
 * nameAdapter under a JsonEngine. Each test checks what reaches the ResultCallback: the parsed
 * name, a JSON error, an HTTP status failure or a connection failure. It also checks how each
 * strictness mode changes parsing.
 */
package io.sentry

import http.ResultCallback
import http.ServiceCall
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import json.JsonEngine
import json.ValueAdapter
import jsonstream.TokenReader
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HttpJsonTest {
    private val server = MockWebServer()

    /** Reads {"name": "..."} as its name. */
    private val nameAdapter = object : ValueAdapter() {
        override fun read(reader: TokenReader): Any? {
            reader.beginObject()
            reader.nextName()
            val name = reader.nextString()
            reader.endObject()
            return name
        }
    }

    @After
    fun stop() = server.shutdown()

    /** The value that reached the callback, or the failure. */
    private fun call(engine: JsonEngine = JsonEngine()): Any {
        // OkHttp runs the callback on its own dispatcher thread, so a blocking queue lets the test
        // thread wait for it.
        val outcome = LinkedBlockingQueue<Any>()
        val callback = object : ResultCallback {
            override fun onResponse(call: ServiceCall, value: Any?) { outcome.add(value!!) }
            override fun onFailure(call: ServiceCall, t: Throwable) { outcome.add(t) }
        }
        val serviceCall = ServiceCall(g1_2(0, engine, nameAdapter))
        OkHttpClient().newCall(Request.Builder().url(server.url("/")).build()).enqueue(g1_2(0, callback, serviceCall))
        // poll gives null after 10 seconds, so !! fails the test when no callback arrived.
        return outcome.poll(10, TimeUnit.SECONDS)!!
    }

    @Test
    fun bodyReachesCallback() {
        server.enqueue(MockResponse().setBody("""{"name": "sentry"}"""))
        assertEquals("sentry", call())
    }

    @Test
    fun failuresReachCallback() {
        server.enqueue(MockResponse().setBody("""{"name": "a"} {"name": "b"}"""))
        // Lenient mode 1 reads the first object, but the second object after it must still fail as
        // not fully consumed.
        assertEquals("JSON document was not fully consumed.", (call(JsonEngine(1)) as Throwable).message)
        server.enqueue(MockResponse().setResponseCode(500))
        assertTrue((call() as IOException).message!!.contains("500"))
        server.shutdown()
        // Once the server is shut down, the connection itself fails, and that must reach onFailure
        // as an IOException.
        assertTrue(call() is IOException)
    }

    @Test
    fun parseHonoursStrictness() {
        fun parse(mode: Int, body: String) = runCatching { g1_2(0, JsonEngine(mode), nameAdapter).parse(body.toResponseBody()) }
        assertEquals("x", parse(1, "{name: 'x'}").getOrThrow())
        // Unset mode rejects the unquoted name and single quotes that lenient mode accepts, yet it
        // accepts a \' escape that strict mode 3 rejects.
        assertTrue(parse(0, "{name: 'x'}").isFailure)
        assertEquals("'x", parse(0, """{"name": "\'x"}""").getOrThrow())
        assertTrue(parse(3, """{"name": "\'x"}""").isFailure)
    }
}
