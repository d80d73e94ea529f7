/*
 * Shares one file as a coroutine body: when invoked, it wraps the path in a file model and hands
 * it, with the title, to the share helper.
 */
package share

import android.app.Activity
import app.cache.model.FileModel
import file.FileOpenHelper
import kotlinx.coroutines.CoroutineScope
import java.io.File
import kotlin.coroutines.Continuation

/** Shares the file at [path] from [activity] under [title] (app/callback/ViewActionFunction 7 launches it). */
class ShareFileTask(
    private val title: String,
    private val activity: Activity,
    private val path: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An empty path shares nothing, and the task ends at once.
        if (path.isNotEmpty()) FileOpenHelper.shareFiles(activity, listOf(FileModel.fromFile(File(path))), title)
    }
}
