/*
 * Two single-thread executors, network and background, so the tasks submitted to either one run
 * one at a time, in submission order.
 */
package workers

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The network and background workers. */
class WorkerPool {
    @JvmField
    val network = Worker(Executors.newSingleThreadExecutor())

    @JvmField
    val background = Worker(Executors.newSingleThreadExecutor())

    class Worker(@JvmField val executor: ExecutorService) : Executor {
        override fun execute(command: Runnable) = executor.execute(command)
    }
}
