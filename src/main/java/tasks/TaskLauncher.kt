package tasks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Runs [task] in [scope] ([context] added where given; [mode] the caller's kind of task). */
object TaskLauncher {
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, task: suspend () -> Unit, mode: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext) { task() }
}
