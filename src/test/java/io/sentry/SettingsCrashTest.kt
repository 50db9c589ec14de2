/*
 * Tests the settings fetch and the sending of crash reports against a local MockWebServer, with
 * temporary files and a real WorkerPool. The settings test runs the fetch g1_2 twice. A 500
 * response must leave the cache, the settings, the task and the stored instance id untouched, and
 * the later success must fill all four. The send helper writes two reports, runs the send g1_2
 * with the given settings and waits for it to finish; each send test then checks which reports
 * were posted and which remain on disk.
 */
package io.sentry

import com.google.android.gms.tasks.Task
import crash.CrashController
import crash.ReportCoordinator
import crash.ReportSendTask
import files.FileHolder
import java.io.File
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import settings.SettingsData
import settings.SettingsRequest
import workers.WorkerPool
import wrappers.SettingsController

@RunWith(RobolectricTestRunner::class)
class SettingsCrashTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val server = MockWebServer()
    private val context = RuntimeEnvironment.getApplication()
    private val workers = WorkerPool()
    private val reportsDir by lazy { tmp.newFolder() }

    @After
    fun stop() = server.shutdown()

    @Test
    fun settingsFetchAndCache() {
        val controller = SettingsController(context, SettingsRequest(server.url("/settings").toString(), "instance-1"), FileHolder(tmp.newFile()))
        val prefs = context.getSharedPreferences("com.google.firebase.crashlytics", 0)
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody("""{"cache_duration": 60}"""))
        g1_2(0, workers, controller).then(null)
        assertEquals(0L, controller.cacheFile.file.length())
        assertNull(controller.currentSettings.get())
        assertFalse(controller.settingsTask.get().task.isComplete || prefs.contains("existing_instance_identifier"))
        val before = System.currentTimeMillis()
        g1_2(0, workers, controller).then(null)
        // This is read as soon as then returns, so the fetch is expected to have finished by that
        // point.
        val settings = controller.currentSettings.get()!!
        // cache_duration 60 is in seconds, so parseSettings sets the expiry to now + 60 * 1000 ms,
        // which is at least before + 60000.
        assertTrue(settings.expiresAtMillis >= before + 60_000)
        assertEquals(settings.expiresAtMillis, JSONObject(controller.cacheFile.file.readText()).getLong("expires_at"))
        assertEquals("instance-1", prefs.getString("existing_instance_identifier", null))
        assertSame(settings, controller.settingsTask.get().task.result)
    }

    private fun send(settings: SettingsData?, includeSessionId: Boolean = false): Task<*> {
        // Each session gets a report, s1.json and s2.json, and each body names its session so that
        // posted requests can be told apart.
        for (session in listOf("s1", "s2")) File(reportsDir, "$session.json").writeText("""{"session": "$session"}""")
        val controller = CrashController(ReportCoordinator(reportsDir, server.url("/reports").toString()), workers)
        // The g1_2 names session s1; includeSessionId decides whether only s1's report or every
        // report is sent.
        val task = g1_2(6, "s1", ReportSendTask(controller, includeSessionId)).then(settings)
        // Checks up to 1000 times at 10 ms, about ten seconds, then returns the task in whatever
        // state it has reached.
        repeat(1000) { if (!task.isComplete) Thread.sleep(10) }
        return task
    }

    private fun waiting() = reportsDir.list()!!.sorted()

    @Test
    fun nullSettingsSendNothing() {
        // Null settings must still complete successfully, without any request, and both reports
        // must stay.
        assertTrue(send(null).isSuccessful)
        assertEquals(0, server.requestCount)
        assertEquals(listOf("s1.json", "s2.json"), waiting())
    }

    @Test
    fun reportsAreSentAndDeleted() {
        repeat(2) { server.enqueue(MockResponse()) }
        assertTrue(send(SettingsData(0)).isSuccessful)
        assertEquals(2, server.requestCount)
        assertEquals(emptyList<String>(), waiting())
    }

    @Test
    fun onlyTheSessionsReport() {
        server.enqueue(MockResponse())
        // Only s1's report is sent, so one enqueued response is enough and s2.json stays on disk.
        assertTrue(send(SettingsData(0), includeSessionId = true).isSuccessful)
        assertTrue(server.takeRequest().body.readUtf8().contains("s1"))
        assertEquals(listOf("s2.json"), waiting())
    }

    @Test
    fun refusedReportStays() {
        server.enqueue(MockResponse().setResponseCode(500))
        val task = send(SettingsData(0), includeSessionId = true)
        // ReportCoordinator throws before delete, so the refused POST fails the task and s1.json
        // is kept.
        assertTrue(task.isComplete && !task.isSuccessful)
        assertEquals(listOf("s1.json", "s2.json"), waiting())
    }
}
