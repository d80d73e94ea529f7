/*
 * Lists recent files in select mode. Each recent entry from the database repo becomes a FileModel,
 * which is kept when the file exists, its type is supported and it matches listType. The
 * long-pressed path arrives as an extra and becomes initialSelection after the base class has read
 * its own extras. Turning select mode on passes the file to the base list.
 */
package elvibex.office.viewer.filereader.pages

import android.content.Context
import android.content.Intent
import app.cache.model.FileModel
import app.cache.repo.DBDataRepo
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil
import java.io.File

/**
 * The recent files of a kind in select mode, with the long-pressed file selected: select all, share
 * or delete the selection. Leaving select mode closes the screen.
 */
class RecentSelectActivity : FileListActivity() {

    /**
     * Set to false once queryFiles has built its list.
     */
    var isLoading = true
    var selectionConfirmed = false
    val adapter get() = fileListAdapter

    override fun initData() {
        super.initData()
        // This runs after super.initData so the base reads EXTRA_TYPE first; it is empty when no
        // path was passed.
        initialSelection = intent.getStringExtra(EXTRA_PATH).orEmpty()
    }

    override fun title(): String = getString(R.string.recent_title)

    override suspend fun queryFiles(): ArrayList<FileModel> {
        val files = ArrayList<FileModel>()
        // Iterates a copy of the repo's list.
        for (recent in ArrayList(DBDataRepo.getInstance(this).recentFiles)) {
            val file = File(recent.filePath)
            // Entries whose file is gone, or is not a regular file, are skipped but stay in the
            // repo.
            if (!file.isFile) continue
            val model = FileModel.fromFile(file).also { it.recentOpenTimestamp = recent.recentOpenTimestamp }
            // listType 0 keeps every supported type. Example: listType 1 keeps only models whose
            // type is 1.
            if (LoadFileDataUtil.isSupportedType(model) && (listType == 0 || model.type == listType)) files.add(model)
        }
        isLoading = false
        return files
    }

    override fun setSelectMode(select: Boolean, fileModel: FileModel?) {
        if (select) super.setSelectMode(true, fileModel) else finish()
    }

    companion object {
        const val EXTRA_PATH = "path"

        @JvmStatic
        fun start(context: Context, type: Int, fileModel: FileModel?) {
            // A null fileModel puts a null path, which initData turns into an empty selection.
            context.startActivity(
                Intent(context, RecentSelectActivity::class.java).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_PATH, fileModel?.path)
            )
        }
    }
}
