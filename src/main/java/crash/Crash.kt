package crash

import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.util.concurrent.Executor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import workers.WorkerPool

/** Sends the crash reports of the session named by the g1_2 it is handed to, or all of them. */
class ReportSendTask(@JvmField val crashController: CrashController, @JvmField val includeSessionId: Boolean)

class CrashController(@JvmField val reportCoordinator: ReportCoordinator, @JvmField val executors: WorkerPool) {
    companion object {
        /** A task on the background worker: the names of the reports still waiting. */
        @JvmStatic
        fun unsentReportsTask(controller: CrashController): Task<List<String>> =
            Tasks.call(controller.executors.background) {
                controller.reportCoordinator.reportsDir.listFiles()!!.map { it.name }.sorted()
            }
    }
}

/** Sends the report files in [reportsDir], each named after its session, to [endpoint]. */
class ReportCoordinator(@JvmField val reportsDir: File, @JvmField val endpoint: String) {
    /** POSTs each waiting report (only [sessionId]'s when given) and deletes each accepted one. */
    fun sendReports(executor: Executor, sessionId: String?): Task<Void?> = Tasks.call(executor) {
        val client = OkHttpClient()
        for (report in reportsDir.listFiles()!!.sorted()) {
            if (sessionId != null && report.nameWithoutExtension != sessionId) continue
            val request = Request.Builder().url(endpoint)
                .post(report.asRequestBody("application/json".toMediaType())).build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Report ${report.name} refused: HTTP ${response.code}")
            }
            report.delete()
        }
        null
    }
}

object IoUtils {
    @JvmStatic
    fun closeOrLog(closeable: Closeable?, message: String) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            Log.e("IoUtils", message, e)
        }
    }
}
