package pending

import com.google.android.gms.tasks.TaskCompletionSource

/** The task sources still waiting for their tasks to complete. */
class PendingTaskStore {
    @JvmField
    val lock = Any()

    @JvmField
    val sources: MutableSet<TaskCompletionSource<*>> = HashSet()
}
