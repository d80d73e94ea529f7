package app.tasks

import android.app.Activity
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job

/**
 * A screen's progress watch of another version, as `ActionLambda` 0 and `DeferredActionLambda` 0 know it (nothing here
 * makes one): the screen it reports to, the job watching, and whether the watch has ended.
 */
class TextWatcherAdapter(val activityRef: WeakReference<Activity>) {
    var job: Job? = null

    var completed = false
}
