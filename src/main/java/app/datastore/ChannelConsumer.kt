package app.datastore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.Channel.Factory.UNLIMITED
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger

internal class ChannelConsumer<T>(
  private val scope: CoroutineScope,
  onComplete: (Throwable?) -> Unit,
  onUndeliveredElement: (T) -> Unit,
  private val consumer: suspend (T) -> Unit
) {
  private val channel = Channel<T>(capacity = UNLIMITED)

  // Atomic integer representing the work we need to process. The dispatcher loop will running when
  // the wip transitions from 0 -> 1 and will exit when the wip transitions from 1 to 0.
  private val wip = AtomicInteger(0)

  init {
    scope.coroutineContext[Job]?.invokeOnCompletion { cause ->
      // Once the job has completed we need to drain the buffer and pass each undelivered element
      // to the provided callback.
      channel.close()
      onComplete(cause)
      while (!channel.isEmpty) {
        val element = channel.tryReceive().getOrNull() ?: break
        onUndeliveredElement(element)
      }
    }
  }

  fun consume(element: T) {
    val result = channel.trySend(element)
    if (result.isClosed) { // DataStore has been canceled, don't accept any downstream values.
      throw result.exceptionOrNull() ?: ClosedReceiveChannelException("Channel was closed normally")
    }
    check(result.isSuccess)

    if (wip.getAndIncrement() == 0) {
      scope.launch {
        do {
          consumer(channel.receive())
        } while (wip.decrementAndGet() != 0)
      }
    }
  }
}
