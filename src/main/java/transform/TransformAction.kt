package transform

import flow.ValueCollector

/** Turns each value into what it emits to the collector. */
interface TransformAction {
    suspend fun invoke(collector: ValueCollector, value: Any?)
}
