package app.dialog2

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.cache.model.FileModel
import app.cache.repo.DBDataRepo
import com.airbnb.lottie.LottieAnimationView
import download.DownloadState
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.utils.FileDescriptionUtils
import elvibex.office.viewer.filereader.utils.FileFormatter
import kotlinx.coroutines.delay
import opener.FileOpenHelper
import elvibex.office.viewer.filereader.process.ProcessState

/**
 * A PDF tool of the options sheet: its "new" tag goes, the sheet closes, and the tool's listener method hears
 * the file, first as asked for ([report] with false), then with its password once the PDF is open (true).
 */
internal fun FileOptionsDialog.runTool(badge: View?, report: (FileModel, String, Boolean) -> Unit) {
    badge?.visibility = View.GONE
    val file = fileModel
    report(file, "", false)
    dismiss()
    FileOpenHelper.open(host, file, null) { password -> report(file, password, true) }
}

/**
 * A merged click dispatcher that is not in the tree, written with the branch its caller uses: 0, the options
 * sheet's shortcut item pins the file to the launcher (its "new" tag goes).
 */
class OptionClickListener(private val kind: Int, private val dialog: FileOptionsDialog, private val badge: View?) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                badge?.visibility = View.GONE
                dialog.listener.onOpen(dialog.fileModel)
                dialog.dismiss()
            }
        }
    }
}

/** The options sheet's star: the file becomes a favorite or stops being one; the lists hear of it. */
class ConvertProcessDialog(private val dialog: FileOptionsDialog, private val icon: LottieAnimationView?) : (View) -> Any? {
    override fun invoke(v: View): Any? {
        val file = dialog.fileModel
        val repo = DBDataRepo.getInstance(dialog.context)
        val favorite = !file.isFavorite
        FileModel.setFavorite(file, favorite)
        if (favorite) repo.addFavoriteFile(file) else repo.removeFavoriteFile(file)
        ProcessState.favoriteChanged = true
        icon?.setImageResource(if (favorite) R.drawable.ic_list_favorite_sel else R.drawable.ic_list_favorite)
        if (favorite) dialog.listener.onFavorite(file) else dialog.listener.onUnfavorite(file)
        return Unit
    }
}

/** While the feature pack downloads, the sheet's bar follows its progress. */
class LoadProgressTask(private val dialog: FileOptionsDialog, private val unused: Any?) : suspend () -> Unit {
    override suspend fun invoke() {
        while (DownloadState.isDownloading()) {
            dialog.progressBar?.visibility = View.VISIBLE
            dialog.progressBar?.progress = DownloadState.progress
            dialog.statusView?.visibility = View.GONE
            delay(200L)
        }
        dialog.progressBar?.visibility = View.GONE
    }
}

/** The file's details: its name, folder, size and date. */
class FileDialogs : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?) = requireArguments().let { args ->
        val context = requireContext()
        AlertDialog.Builder(context)
            .setTitle(args.getString(KEY_NAME))
            .setMessage(
                context.getString(R.string.file_info_path, args.getString(KEY_PATH)) + "\n" +
                    context.getString(R.string.file_info_size, FileFormatter.formatSize(context, args.getLong(KEY_SIZE))) + "\n" +
                    context.getString(R.string.file_info_date, FileDescriptionUtils.formatDate(context, args.getLong(KEY_DATE)))
            )
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    fun showDialog(manager: FragmentManager) = show(manager, "file_info")

    companion object {
        private const val KEY_NAME = "name"
        private const val KEY_PATH = "path"
        private const val KEY_SIZE = "size"
        private const val KEY_DATE = "date"

        @JvmStatic
        fun newInstance(file: FileModel) = FileDialogs().apply {
            arguments = Bundle().apply {
                putString(KEY_NAME, file.name)
                putString(KEY_PATH, file.path)
                putLong(KEY_SIZE, file.size)
                putLong(KEY_DATE, file.modifiedTime)
            }
        }
    }
}
