/*
 * Handles the file options callbacks for the recent-files fragment. Each chosen option becomes an
 * analytics code, a FileOpenHelper call, a dialog, or the launch of another screen. Every
 * FileKeys.dispatchCode call here passes 10 with a per-action second number. The callbacks that
 * take a password and a verified flag start their screen or the compressor with that password only
 * when verified, and otherwise only dispatch their code. The fragment supplies the context,
 * fragment managers, adapter and compressor, so it should be attached when these run.
 */
package app.home

import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.pages.MultipleFileSelectActivity
import elvibex.office.viewer.filereader.split.view.PDFSplitPlanSelectActivity
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity
import app.callback.ServiceFactoryFunction
import lib.common.base.activity.BaseActivity
import app.cache.model.FileModel
import app.dialog2.FileDialogs as FileDialogsFactory
import app.dialog2.FileOptionsDialog.FileOptionsListener
import app.editlog.FileKeys
import app.editlog.Analytics as EventLog
import file.FileOpenHelper
import popup.FileActionPopup
import strings.StringLookup as StringDecoder
import app.editlog.Analytics as Tracker

class FileActionListener(
    private val activity: BaseActivity,
    private val fragment: RecentFragment
) : FileOptionsListener {
    /**
     * Only records code 53.
     */
    override fun onRestore(fileModel: FileModel) {
        FileKeys.dispatchCode(10, 53)
    }

    override fun onMove(fileModel: FileModel) {
        FileKeys.dispatchCode(10, 41)
        // The fragment is passed to the helper along with the file.
        FileOpenHelper.moveFile(activity, fileModel, fragment)
    }

    override fun onCopy(fileModel: FileModel) {
        Tracker.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        // The single file is wrapped in a list for the list-based helper.
        FileOpenHelper.copyFiles(activity, arrayListOf(fileModel), fragment)
    }

    override fun onFavorite(fileModel: FileModel) {
        FileKeys.dispatchCode(10, 47)
    }

    override fun onRenamed(fileModel: FileModel, password: String, verified: Boolean) {
        if (verified) {
            // When the fragment is detached its context is null and no screen starts.
            fragment.context?.let { ctx ->
                PDF2WordConvertActivity.start(ctx, fileModel.path, password, fileModel.name, 1)
            }
        } else {
            FileKeys.dispatchCode(10, 51)
        }
    }

    override fun onTagged(fileModel: FileModel, password: String, verified: Boolean) {
        if (verified) {
            fragment.context?.let { ctx ->
                PDFSplitPlanSelectActivity.start(ctx, fileModel.path, password, fileModel.name, 1)
            }
        } else {
            FileKeys.dispatchCode(10, 50)
        }
    }

    override fun onExport(fileModel: FileModel, password: String, verified: Boolean) {
        if (verified) {
            fragment.context?.let { ctx ->
                MultipleFileSelectActivity.start(
                    ctx,
                    fileModel,
                    password,
                    1
                )
            }
        } else {
            FileKeys.dispatchCode(10, 49)
        }
    }

    override fun onShareLink(fileModel: FileModel, password: String, verified: Boolean) {
        if (verified) {
            // If there is no compressor nothing happens; compress is called before setLevel(0).
            fragment.getCompressor()?.apply {
                compress(fileModel.path, password)
                setLevel(0)
            }
        } else {
            FileKeys.dispatchCode(10, 48)
        }
    }

    override fun onPrint(fileModel: FileModel) {
        FileKeys.dispatchCode(10, 44)
        // The dialog goes on the child fragment manager, so it follows this fragment's lifecycle.
        val dlg = FileDialogsFactory.newInstance(fileModel)
        dlg.showDialog(fragment.childFragmentManager)
    }

    override fun onOpen(fileModel: FileModel) {
        (activity as? MainActivity)?.let { main ->
            if (main.fileActionPopup == null) main.fileActionPopup = FileActionPopup()
            main.fileActionPopup?.show(activity, fileModel, ServiceFactoryFunction(2))
        }
        FileKeys.dispatchCode(10, 54)
    }

    override fun onShare(fileModel: FileModel) {
        FileKeys.dispatchCode(10, 43)
        FileOpenHelper.shareFiles(
            activity,
            arrayListOf(fileModel),
            fragment.getString(
                R.string.share_title,
                fragment.getString(R.string.app_name),
                StringDecoder.decode("", "")
            )
        )
    }

    override fun onDelete(fileModel: FileModel) {
        FileKeys.dispatchCode(10, 45)
        EventLog.log(StringDecoder.decode("", ""))
        // Analytics are sent before the delete is started.
        FileOpenHelper.deleteFiles(activity, arrayListOf(fileModel), fragment)
    }

    override fun onDetails(fileModel: FileModel) {
        FileKeys.dispatchCode(10, 52)
    }

    override fun onUnfavorite(fileModel: FileModel) {
        FileKeys.dispatchCode(10, 46)
    }

    override fun onRename(fileModel: FileModel) {
        // The file is opened first, then the row of the current page is redrawn.
        fragment.openFile(fileModel)
        fragment.adapter?.let { ta ->
            val tab = ta.pages[ta.currentPage]
            // A missing page for currentPage gives null and the redraw is skipped.
            if (tab != null) {
                val idx = tab.indexOfModel(fileModel)
                tab.notifyItemChanged(idx)
            }
        }
    }
}
