package mergeui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren

/** The merge screen's work: [destroy] stops what runs in its [scope] (`app/ui/handlers/SwitchFunction0` 6, on leaving it). */
class MergePresenter(private val scope: CoroutineScope) {
    fun destroy() = scope.coroutineContext.cancelChildren()
}
