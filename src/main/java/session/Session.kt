package session

import android.content.Context
import app.cache.model.FileModel
import dialogs.input.CodeDialog
import lib.pdfeditor.ZjPDFCore
import kotlin.jvm.internal.Ref

/**
 * One run of unlocking locked PDFs (the retry dialog's positive button, app/listeners/ClickDispatcher): the file at
 * [indexRef] of [files] is asked for in [dialogRef]'s dialog and opened in [coreRef]; [onAllUnlocked] runs after the last.
 */
class Session(@JvmField val activity: Context, @JvmField val files: List<FileModel>, @JvmField val onAllUnlocked: () -> Unit) {
    @JvmField val indexRef = Ref.IntRef()
    @JvmField val coreRef = Ref.ObjectRef<ZjPDFCore?>()
    @JvmField val currentFileRef = Ref.ObjectRef<FileModel>().apply { element = files.firstOrNull() }
    @JvmField val dialogRef = Ref.ObjectRef<CodeDialog?>()

    /**
     * The run stops (app/listeners/PageClickDispatcher's last branch, another version's cancel of the retry dialog): the
     * open file is closed. What else it did can't be read from the branch.
     */
    fun cancel() {
        try {
            coreRef.element?.onDestroy()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        coreRef.element = null
    }
}
