/*
 * Tests how a TriggerRegistrar, bound to a MeasurementHost that posts to the main looper, reacts
 * to trigger registration outcomes. Most tests drive the g1_2 failure callback directly with
 * different exceptions. They then read the pending queue, retry delay, retry handler and flags.
 * Robolectric's main-looper shadow runs posted work and reports when the next task is scheduled.
 */
package io.sentry

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.time.Duration
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import measurement.MeasurementHost
import measurement.TriggerRegistrar
import measurement.TriggerUri
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TriggerTest {
    private val host = MeasurementHost(RuntimeEnvironment.getApplication(), "app", Handler(Looper.getMainLooper()))
    private val registrar = TriggerRegistrar(host)
    private val uri = TriggerUri("https://example.test/trigger", 7, 1000L)

    /**
     * Builds the failure callback for uri on registrar and hands it error.
     */
    private fun fail(error: Throwable) = g1_2(0, uri, registrar).onTriggerFailure(error)

    @Test
    fun hostAnswerIsRetriable() {
        registrar.pendingTriggers().add(uri)
        registrar.processNextTrigger()
        // Running the main looper delivers the host's answer: the URI stays queued, the delay is 1
        // and no registration is in progress.
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(uri, registrar.pendingTriggers().single())
        assertEquals(1, registrar.retryDelaySeconds)
        assertFalse(registrar.registrationInProgress)
    }

    @Test
    fun securityExceptionDropsUri() {
        registrar.pendingTriggers().add(TriggerUri("https://example.test/next", 8, 2000L))
        registrar.retryDelaySeconds = 4
        fail(SecurityException("denied"))
        // A SecurityException stores the URI's 1000L under its id 7, resets the delay from 4 to 1
        // and empties the queue, the other pending URI included, yet leaves registrationInProgress
        // true.
        assertEquals(1000L, host.store.triggerUris()[7])
        assertEquals(1, registrar.retryDelaySeconds)
        assertTrue(registrar.pendingTriggers().isEmpty())
        assertTrue(registrar.registrationInProgress)
    }

    @Test
    fun otherErrorsBackOff() {
        registrar.retryDelaySeconds = 33
        // The first IOException resets the delay from 33 to 1 and schedules nothing; the second
        // raises it to 2 and posts a retry. Each failure re-queues uri, leaving two copies.
        fail(IOException("down"))
        assertEquals(1, registrar.retryDelaySeconds)
        assertNull(registrar.retryHandler)
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
        fail(IOException("down"))
        assertEquals(2, registrar.retryDelaySeconds)
        assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
        assertEquals(listOf(uri, uri), registrar.pendingTriggers().toList())
    }

    @Test
    fun backgroundRestriction() {
        // This message sets backgroundRestricted and keeps uri queued once.
        fail(IllegalStateException("Background start not allowed"))
        assertTrue(registrar.backgroundRestricted)
        assertSame(uri, registrar.pendingTriggers().single())
    }

    @Test
    fun refusedOffWorker() {
        // On a plain executor thread the check throws IllegalStateException, which Future.get
        // wraps in ExecutionException.
        val offWorker = Executors.newSingleThreadExecutor().submit { registrar.checkOnWorkerThread() }
        assertTrue(assertThrows(ExecutionException::class.java) { offWorker.get() }.cause is IllegalStateException)
    }
}
