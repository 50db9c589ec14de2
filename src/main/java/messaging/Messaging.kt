package messaging

import android.content.Context
import android.content.Intent

/** The result handed over to a waiting task. */
class ResultPayload

object ContextTasks {
    const val ACTION_RESULT = "io.sentry.action.RESULT"

    /** Tells the context's own package that a result arrived. */
    @JvmStatic
    fun afterResult(context: Context) {
        context.sendBroadcast(Intent(ACTION_RESULT).setPackage(context.packageName))
    }
}
