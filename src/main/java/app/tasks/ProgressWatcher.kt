package app.tasks

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * The job of a screen's progress watch (`DeferredActionLambda` 0 starts it on the screen): it runs while the screen
 * is open and the watch has not ended. What the other version reported on the way can't be read from the lines here.
 */
class ProgressWatcher(val adapter: TextWatcherAdapter, val activity: Activity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive && !adapter.completed && !activity.isFinishing) delay(100L)
    }
}
