package dialogs

import android.app.Dialog
import app.cache.model.FileModel
import elvibex.office.viewer.filereader.pages.RecycleBinActivity

/**
 * Another version's dialog of one file in the recycle bin; its restore button is `app/ui/handlers/ActionHandler2` 10,
 * which restores [file] through [callback]'s bin. Nothing here makes it (the built bin's rows open
 * `FileRecycleOperateBottomDialog`).
 */
class RecycleFileDialog(val callback: Callback, val file: FileModel) : Dialog(callback.activity) {
    class Callback(val activity: RecycleBinActivity)
}
