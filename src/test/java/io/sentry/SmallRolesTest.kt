/*
 * Tests the small roles of g1_2, each chosen by the arguments it is built with, one test per role.
 * Each test drives the role with made-up input and asserts the effect: a package set, a logger
 * gated by debug and level, thread snapshots, login results, backend lookup, task listeners, a
 * string reader, work state and a primitive registry. Task listeners and LiveData updates land on
 * the main looper, so those tests call idle before asserting.
 */
package io.sentry

import android.os.Bundle
import android.os.Looper
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import core.SdkException
import futures.ResultFuture
import java.io.IOException
import java.security.GeneralSecurityException
import java.util.concurrent.ExecutionException
import login.LoginRequest
import login.WebLoginHandler
import messaging.ResultPayload
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pending.PendingTaskStore
import primitive.WrapperEntry
import registry.ConstructorEntry
import registry.ConstructorKey
import registry.PrimitiveTable
import work.OperationFailed
import work.OperationSucceeded
import work.WorkOperation

@RunWith(RobolectricTestRunner::class)
class SmallRolesTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Runs every task waiting on the Robolectric main looper before it returns.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun packageList() {
        // The set is read only once, so each getInstance call is expected to hand back this same
        // set; maven:a added twice counts once.
        val packages = g1_2.getInstance().second as Set<*>
        val before = packages.size
        g1_2.getInstance().addTag("maven:a", "1")
        g1_2.getInstance().addTag("maven:b", "2")
        g1_2.getInstance().addTag("maven:a", "1")
        assertEquals(before + 2, packages.size)
    }

    @Test
    fun loggerHandsOnOnlyWhenDebugAndAtLevel() {
        val seen = ArrayList<String>()
        val sink = object : ILogger {
            override fun log(level: SentryLevel, message: String, vararg args: Any?) { seen.add(message) }
            override fun log(level: SentryLevel, message: String, throwable: Throwable?) { seen.add(message) }
            override fun log(level: SentryLevel, throwable: Throwable?, message: String, vararg args: Any?) { seen.add(message) }
            override fun isEnabled(level: SentryLevel?) = true
        }
        // With debug on and the level at WARNING, ERROR, WARNING and FATAL reach the sink and INFO
        // is dropped. Once debug is off, even FATAL is dropped.
        val options = SentryOptions().apply { isDebug = true; setDiagnosticLevel(SentryLevel.WARNING) }
        val logger = g1_2(options, sink)
        logger.log(SentryLevel.ERROR, "a")
        logger.log(SentryLevel.WARNING, "b", null as Throwable?)
        logger.log(SentryLevel.FATAL, null, "c")
        logger.log(SentryLevel.INFO, "below")
        options.isDebug = false
        logger.log(SentryLevel.FATAL, "off")
        assertEquals(listOf("a", "b", "c"), seen)
    }

    @Test
    fun threadSnapshot() {
        val options = SentryOptions().apply { isAttachStacktrace = true }
        val other = Thread {}
        val threads = mutableMapOf(other to arrayOf(StackTraceElement("Other", "run", "Other.kt", 1)))
        // With stack traces attached and the other thread's id in the crashed list, every thread
        // returned must be crashed and carry a snapshot stack trace.
        val crashed = g1_2(SentryStackTraceFactory(options), options).collectThreads(threads, arrayListOf(other.id), false)!!
        assertEquals(2, crashed.size)
        assertTrue(crashed.all { it.isCrashed == true && it.stacktrace!!.snapshot == true })
        options.isAttachStacktrace = false
        // With stack traces off and no crashed ids, no thread returned is crashed and none has a
        // stack trace.
        val calm = g1_2(SentryStackTraceFactory(options), options).collectThreads(threads, null, true)!!
        assertTrue(calm.all { it.isCrashed == false && it.stacktrace == null })
    }

    @Test
    fun loginResultReachesHandler() {
        val got = ArrayList<Any?>()
        val handler = object : WebLoginHandler {
            override fun onWebDialogComplete(request: LoginRequest, values: Bundle?, error: SdkException?) {
                got.addAll(listOf(request, values, error))
            }
        }
        val request = LoginRequest()
        val values = Bundle()
        val error = SdkException("cancelled")
        // Each result must reach onWebDialogComplete as request, values and error, with null where
        // none was given.
        g1_2(0, handler, request).onRequestResult(values, null)
        g1_2(0, handler, request).onRequestResult(null, error)
        assertEquals(listOf(request, values, null, request, null, error), got)
    }

    @Test
    fun backendLookup() {
        val backends = g1_2(context, 0)
        // Only the name cct yields a factory; any other name yields null.
        assertTrue(backends.createBackend("cct") is CctBackendFactory)
        assertNull(backends.createBackend("other"))
    }

    @Test
    fun pendingTaskLeavesStore() {
        val store = PendingTaskStore()
        val source = TaskCompletionSource<Any?>()
        store.sources.add(source)
        // The listener must remove the source from the store once its task completes.
        source.task.addOnCompleteListener(g1_2(0, store, source))
        source.setResult("done")
        idle()
        assertTrue(store.sources.isEmpty())
    }

    @Test
    fun resultHandOver() {
        val source = TaskCompletionSource<ResultPayload?>()
        val payload = ResultPayload()
        // On success, the payload must reach the waiting source, and one broadcast must go to the
        // app's own package.
        Tasks.forResult<Any?>(payload).addOnSuccessListener(g1_2(0, source, context))
        idle()
        assertSame(payload, source.task.result)
        assertEquals(context.packageName, shadowOf(context).broadcastIntents.single().`package`)
    }

    @Test
    fun stringReader() {
        val strings = g1_2(context, 14)
        // Looks up a string resource by name; an unknown name gives null instead of throwing.
        assertEquals("Sentry adapter", strings.getTag("app_name"))
        assertNull(strings.getTag("missing"))
    }

    @Test
    fun workState() {
        // Kind 15 exposes a LiveData in first and a ResultFuture in second, and after the looper
        // runs, the LiveData holds the shared IN_PROGRESS state.
        val op = g1_2(15)
        val live = op.first as androidx.lifecycle.MutableLiveData<*>
        idle()
        assertSame(WorkOperation.IN_PROGRESS, live.value)
        val done = OperationSucceeded()
        // A success state must complete the future with that same object and be posted to the
        // LiveData.
        op.onConfigurationChanged(done)
        idle()
        assertSame(done, (op.second as ResultFuture).get())
        assertSame(done, live.value)
        val failing = g1_2(15)
        val cause = IOException("lost")
        failing.onConfigurationChanged(OperationFailed(cause))
        // A failed state completes the future exceptionally, so get throws an ExecutionException
        // whose cause is the failure's throwable.
        assertSame(cause, assertThrows(ExecutionException::class.java) { (failing.second as ResultFuture).get() }.cause)
    }

    private fun wrapperOf(input: Class<String>) = object : WrapperEntry<String, Any> {
        override fun inputClass() = input
    }

    @Test
    fun primitiveRegistry() {
        val registry = g1_2(18)
        val entry = ConstructorEntry(String::class.java, Int::class.java)
        // The same entry can be registered again, but a different entry for the same key and
        // primitive classes throws GeneralSecurityException.
        registry.registerPrimitive(entry)
        registry.registerPrimitive(entry)
        assertThrows(GeneralSecurityException::class.java) {
            registry.registerPrimitive(ConstructorEntry(String::class.java, Int::class.java))
        }
        val wrapper = wrapperOf(String::class.java)
        registry.registerWrapper(wrapper)
        registry.registerWrapper(wrapper)
        // Wrappers follow the same rule, keyed by input class, and a null wrapper gives
        // NullPointerException.
        assertThrows(GeneralSecurityException::class.java) { registry.registerWrapper(wrapperOf(String::class.java)) }
        assertThrows(NullPointerException::class.java) { registry.registerWrapper(null) }
        // A registry built from an existing table starts with its entries, so adding that entry
        // again passes while a rival entry throws.
        val copy = g1_2(PrimitiveTable(mapOf(ConstructorKey(String::class.java, Int::class.java) to entry), mapOf(String::class.java to wrapper)))
        copy.registerPrimitive(entry)
        assertThrows(GeneralSecurityException::class.java) {
            copy.registerPrimitive(ConstructorEntry(String::class.java, Int::class.java))
        }
    }
}
