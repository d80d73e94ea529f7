/*
 * Collects the operator's source flow directly into the downstream collector, with no context
 * switch.
 */
package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun <T> ChannelFlowOperator<T, T?>.collectWithContextUndispatched(
    downstream: FlowCollector<T>
) {
    this.flow.collect(downstream)
}
