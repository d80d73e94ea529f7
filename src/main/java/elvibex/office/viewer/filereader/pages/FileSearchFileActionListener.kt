/*
 * Handles the per-file actions from the search screen. Every log call uses 13 as its first
 * argument. Unlike the list and favorites handlers, share, print, delete and move log after acting
 * rather than before. A rename refreshes the matching row on the page the pager currently shows.
 * onShareLink skips the compression when the activity has no compress helper.
 */
package elvibex.office.viewer.filereader.pages

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.split.view.PDFSplitPlanSelectActivity
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity
import app.editlog.FileKeys
import app.editlog.Analytics as EventLog
import app.dialog2.FileDialogs
import app.dialog2.FileOptionsDialog
import file.FileOpenHelper
import app.cache.model.FileModel
import popup.FileActionPopup
import strings.StringLookup
import app.util.SearchCallbackLambda

/**
 * fallbackActivity may be null; only onRenamed checks it before starting a screen.
 */
class FileSearchFileActionListener(
    val activity: FileSearchActivity,
    val fallbackActivity: FileSearchActivity?
) : FileOptionsDialog.FileOptionsListener {

    override fun onOpen(fileModel: FileModel) {
        // The popup is created once and kept on the activity, so the !! below holds.
        if (activity.fileActionPopup == null) {
            activity.fileActionPopup = FileActionPopup()
        }
        activity.fileActionPopup!!.show(
            activity,
            fileModel, SearchCallbackLambda(5)
        )
        FileKeys.log(13, 54)
    }

    /**
     * The share title combines the app name with a looked-up string.
     */
    override fun onShare(fileModel: FileModel) {
        FileOpenHelper.shareFiles(
            activity, arrayListOf(fileModel), activity.getString(
                R.string.share_title, activity.getString(R.string.app_name), StringLookup.lookup("", ""))
        )
        FileKeys.log(13, 43)
    }

    override fun onPrint(fileModel: FileModel) {
        FileDialogs.newInstance(fileModel).showDialog(activity.supportFragmentManager)
        FileKeys.log(13, 44)
    }

    override fun onRename(fileModel: FileModel) {
        activity.renameFile(fileModel)
        // If there is no pager adapter, or the current page slot is null, the renamed row is not
        // redrawn.
        val pager = activity.pagerAdapter
        if (pager != null) {
            val page = pager.pages[pager.currentIndex]
            if (page != null) {
                // Refresh the row of this file on the current page (first row if it is not found)
                var position = 0
                // This is a linear search by equals. For example, with files [a, b, c] and b
                // renamed, position becomes 1 and only row 1 is redrawn.
                for (i in 0 until page.files.size) {
                    if (page.files[i] == fileModel) {
                        position = i
                        break
                    }
                }
                page.notifyItemChanged(position)
            }
        }
    }

    override fun onDelete(fileModel:FileModel) {
        FileOpenHelper.deleteFiles(activity,arrayListOf(fileModel),activity)
        EventLog.record(StringLookup.lookup("", ""))
        FileKeys.log(13, 45)
    }

    override fun onMove(fileModel: FileModel) {
        FileOpenHelper.moveFile(activity, fileModel, activity)
        FileKeys.log(13, 41)
    }

    override fun onCopy(fileModel: FileModel) {

    }

    override fun onFavorite(fileModel: FileModel) {
        FileKeys.log(13, 47)
    }

    /**
     * A successful result with no fallback activity starts nothing and logs nothing.
     */
    override fun onRenamed(fileModel: FileModel, password: String, result: Boolean) {
        if (result){
            if (fallbackActivity != null) {
                PDF2WordConvertActivity.start(
                    fallbackActivity, fileModel.path, password, fileModel.name,
                    1
                )
            }
        }else{
            FileKeys.log(13, 51)
        }
    }

    override fun onTagged(fileModel: FileModel, password: String, result: Boolean) {
        if (result){
            PDFSplitPlanSelectActivity.start(fallbackActivity,fileModel.path,password,fileModel.name,1)
        }else{
            FileKeys.log(13, 50)
        }
    }

    override fun onDetails(fileModel: FileModel) {
        FileKeys.log(13,52)
    }

    override fun onUnfavorite(fileModel: FileModel) {
        FileKeys.log(13,46)
    }

    override fun onRestore(fileModel: FileModel) {
        FileKeys.log(13,53)
    }

    override fun onExport(fileModel: FileModel, password: String, result: Boolean) {
        if (result){
            MultipleFileSelectActivity.start(
                fallbackActivity, fileModel, password,
                1
            )
        }else{
            FileKeys.log(13, 49)
        }
    }

    override fun onShareLink(fileModel: FileModel, password: String, result: Boolean) {
        if (result){
            // A null helper skips both setFile and startCompress, so nothing is compressed and
            // nothing is logged.
            activity.getCompressHelper()?.let {
                it.setFile(fileModel.path,password)
                it.startCompress(0)
            }
        }else{
            FileKeys.log(13, 48)
        }
    }
}
