package recycletask

import app.cache.model.FileModel
import elvibex.office.viewer.filereader.pages.RecycleBinActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Another version's job on the bin's selected files (`app/ui/handlers/SwitchFunction1` 10); which one can't be read
 * from its lines, and it is written as the bin's own restore. This bin selects nothing, so nothing starts it.
 */
class RecycleBinTask(val activity: RecycleBinActivity, val files: List<FileModel>, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.handleFiles(files)
}
