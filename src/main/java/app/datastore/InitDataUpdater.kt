/*
 * Lets an initializer change the stored data before initialization finishes, holding the shared
 * mutex for each call. The initialized flag and data reference are shared objects passed in, so
 * any updates are visible to whoever passed them.
 */
package app.datastore

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.jvm.internal.Ref

internal class InitDataUpdater(
  private val mutex: Mutex,
  private val initialized: Ref.BooleanRef,
  private val dataRef: Ref.ObjectRef<Any?>,
  private val updater: DataStoreImpl<Any?>
) : HistoryAdapter<Any?> {
  override suspend fun updateData(transform: suspend (Any?) -> Any?): Any? {
      mutex.withLock {
          if (initialized.element) {
              error("InitializerApi.updateData should not be called after initialization is complete.")
          }
          val currentData = dataRef.element
          val newData = transform(currentData)
          // Equality decides the write, so a transform that returns equal data causes no write.
          if (currentData != newData) {
              updater.writeData(newData)
              dataRef.element = newData
          }
          return dataRef.element
      }
  }
}
