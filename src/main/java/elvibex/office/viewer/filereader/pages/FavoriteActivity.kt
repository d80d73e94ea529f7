package elvibex.office.viewer.filereader.pages

import app.cache.model.FileModel
import app.cache.repo.DBDataRepo
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The favorite files that are still on storage, with the file list's actions; an unfavored file leaves the list. */
open class FavoriteActivity : FileListActivity() {

    val fileType: Int
        get() = listType

    /** The file action ask waiting for a storage permission (app/flow2/FavoriteDialogCallback shows it again); nothing sets it here. */
    var currentDialog: androidx.fragment.app.DialogFragment? = null

    override fun title(): String = getString(R.string.favorite_title)

    override suspend fun queryFiles(): ArrayList<FileModel> {
        val favorites = ArrayList(DBDataRepo.getInstance(this).favoriteFiles)
        val files = ArrayList<FileModel>()
        for (favorite in favorites) {
            val file = File(favorite.filePath)
            if (!file.isFile) continue
            val model = FileModel.fromFile(file)
            if (LoadFileDataUtil.isSupportedType(model) && (listType == 0 || model.type == listType)) files.add(model)
        }
        return files
    }

    /** The list read again (`app/ui/handlers/SwitchFunction1` 9). */
    class ReloadJob(val activity: FavoriteActivity, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) = activity.loadFiles()
    }

    override fun optionsListener(): app.dialog2.FileOptionsDialog.FileOptionsListener = FavoriteFileActionListener(this, this)

    override fun onFavoriteChanged(file: FileModel) {
        super.onFavoriteChanged(file)
        if (!file.isFavorite) removeItems(listOf(file))
    }
}
