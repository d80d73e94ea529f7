package tasks

import app.cache.model.FileModel
import app.tasks.DeferredActionLambda
import elvibex.office.viewer.filereader.pages.FavoriteSelectActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The favorites chosen, made ready to merge (`app/ui/handlers/ActionClickListener` 10 runs it on an IO thread): back on
 * the main thread, `app/tasks/DeferredActionLambda` 2 hands them to the merge screen and closes the wait.
 */
class ReportLoader(
    val activity: FavoriteSelectActivity,
    continuation: Continuation<*>?,
    val files: ArrayList<FileModel>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main) { DeferredActionLambda(2, files, activity).invoke() }
    }
}
