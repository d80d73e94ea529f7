/*
 * Unwraps each emitted State for the upstream collector: AttributeReader passes its value on,
 * PageOverlay and ImageOverlay rethrow their cause, and PreferenceKeys raises an error.
 */
package app.datastore

import kotlinx.coroutines.flow.FlowCollector

internal class MappingCollector(private val upstream: FlowCollector<*>) : FlowCollector<Any> {
  override suspend fun emit(value: Any) {
    when (val state = value as State) {
      is PageOverlay -> throw state.cause
      is ImageOverlay -> throw state.cause
      is AttributeReader -> (upstream as FlowCollector<Any?>).emit(state.value)
      is PreferenceKeys -> error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
    }
  }
}
