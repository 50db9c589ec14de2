package collectors

import flow.ValueCollector
import transform.TransformAction

/** Runs [action] on each value, emitting into [downstream]. */
class ForwardingCollector(
    @JvmField val downstream: ValueCollector,
    @JvmField val action: TransformAction,
    @JvmField val kind: Int
) : ValueCollector {
    override suspend fun emit(value: Any?) = action.invoke(downstream, value)
}
