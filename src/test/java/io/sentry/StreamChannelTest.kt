/*
 * Tests three g1_2 overloads through local fakes: streamOf and ListCollector feed and record
 * values, and EngineStandIn carries JSON method calls to the handler registered for the
 * flutter/localization channel.
 */
package io.sentry

import engine.EngineStandIn
import flow.ValueCollector
import flow.ValueStream
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import transform.TransformAction

@RunWith(RobolectricTestRunner::class)
class StreamChannelTest {
    /**
     * Emits each value in order and throws error, if given, only after the last one, so a test
     * sees the values that came before the failure.
     */
    private fun streamOf(vararg values: Any?, error: Throwable? = null) = object : ValueStream {
        override suspend fun invoke(collector: ValueCollector) {
            for (value in values) collector.emit(value)
            if (error != null) throw error
        }
    }

    /**
     * Records every emitted value, nulls included, in arrival order.
     */
    private class ListCollector : ValueCollector {
        val got = ArrayList<Any?>()
        override suspend fun emit(value: Any?) { got.add(value) }
    }

    @Test
    fun transform(): Unit = runBlocking {
        val doubled = object : TransformAction {
            override suspend fun invoke(collector: ValueCollector, value: Any?) = collector.emit((value as Int) * 2)
        }
        val out = ListCollector()
        // Mode 0 with a transform action sends each upstream value through the action, so 1 and 2
        // arrive as 2 and 4.
        g1_2(0, streamOf(1, 2), doubled).invoke(out)
        assertEquals(listOf(2, 4), out.got)
    }

    @Test
    fun catchUpstream(): Unit = runBlocking {
        val fallback: suspend (ValueCollector, Throwable) -> Unit = { collector, e -> collector.emit(e.message) }
        val out = ListCollector()
        // Mode 11 with a fallback: the IOException thrown after value 1 goes to the fallback,
        // which emits its message, giving [1, "down"].
        g1_2(11, streamOf(1, error = IOException("down")), fallback).invoke(out)
        assertEquals(listOf(1, "down"), out.got)
        val failing = object : ValueCollector {
            override suspend fun emit(value: Any?) = throw IllegalStateException("collector")
        }
        // An exception from the downstream collector is not given to the fallback; it surfaces
        // from invoke with its own message.
        val thrown = runCatching { g1_2(11, streamOf(1), fallback).invoke(failing) }.exceptionOrNull()
        assertEquals("collector", thrown?.message)
    }

    @Test
    fun localizationChannel() {
        val engine = EngineStandIn()
        val localization = g1_2(engine)
        fun ask(key: String): Any? {
            val call = JSONObject().put("method", "Localization.getStringResource").put("args", JSONObject().put("key", key))
            val reply = JSONArray(String(engine.send("flutter/localization", call.toString().toByteArray())!!))
            return if (reply.isNull(0)) null else reply.get(0)
        }
        // Before a string source is set, the handler answers null even for a known key.
        assertNull(ask("app_name"))
        // A source built from the Robolectric application makes app_name resolve, while an unknown
        // key still gives null.
        localization.second = g1_2(RuntimeEnvironment.getApplication(), 14)
        assertEquals("Sentry adapter", ask("app_name"))
        assertNull(ask("missing"))
    }
}
