/*
 * Work operation states: one shared in-progress instance, success, and a failure that carries its
 * throwable.
 */
package work

import state.OperationState

interface WorkOperation {
    companion object {
        @JvmField
        val IN_PROGRESS: OperationState = OperationState()
    }
}

class OperationSucceeded : OperationState()

class OperationFailed(@JvmField val throwable: Throwable) : OperationState()
