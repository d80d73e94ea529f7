/*
 * Handles the actions picked for one file on the favorites screen. Opening shows a reusable action
 * popup; share, print, delete and move go to FileOpenHelper or FileDialogs; rename goes to the
 * activity. Every log call here passes 11 as its first argument, with a code for each action. The
 * four callbacks that carry a password and a result start a follow-up screen or a compression on
 * success, and only log on failure.
 */
package elvibex.office.viewer.filereader.pages

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.split.view.PDFSplitPlanSelectActivity
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity
import app.editlog.FileKeys
import app.editlog.Analytics as EventLog
import callback.CallbackLambda
import app.dialog2.FileDialogs
import app.dialog2.FileOptionsDialog
import file.FileOpenHelper
import app.cache.model.FileModel
import popup.FileActionPopup
import strings.StringLookup

/**
 * fallbackActivity is the context for follow-up screens and may be null; only onRenamed checks it
 * before use.
 */
class FavoriteFileActionListener(val activity: FavoriteActivity, val fallbackActivity: FavoriteActivity?) : FileOptionsDialog.FileOptionsListener {
    override fun onOpen(fileModel: FileModel) {
        // The popup is created once and kept on the activity, so later opens reuse it; the !!
        // below holds because the field was just assigned.
        if (activity.fileActionPopup==null){
            activity.fileActionPopup=FileActionPopup()
        }
        activity.fileActionPopup!!.show(activity,fileModel, CallbackLambda(8))
       FileKeys.log(11, 54)
    }

    override fun onShare(fileModel: FileModel) {
        FileKeys.log(11, 43)
        // The share title is built from the app name and a looked-up string.
        FileOpenHelper.shareFiles(activity,arrayListOf(fileModel),activity.getString(R.string.share_title,activity.getString(R.string.app_name),StringLookup.lookup("", "")))
    }

    override fun onPrint(fileModel: FileModel) {
        FileKeys.log(11, 44)
        FileDialogs.newInstance(fileModel).showDialog(activity.supportFragmentManager)
    }

    override fun onRename(fileModel: FileModel) {
        activity.renameFile(fileModel)
    }

    override fun onDelete(fileModel: FileModel) {
        FileKeys.log(11, 45)
        EventLog.record(StringLookup.lookup("", ""))
        FileOpenHelper.deleteFiles(activity,arrayListOf(fileModel),activity)
    }

    override fun onMove(fileModel: FileModel) {
        FileKeys.log(11, 41)
        FileOpenHelper.moveFile(activity,fileModel,activity)
    }

    override fun onCopy(fileModel: FileModel) {

    }

    override fun onFavorite(fileModel: FileModel) {
        FileKeys.log(11, 47)
    }

    override fun onRenamed(fileModel: FileModel, password: String, result: Boolean) {
        if (result){
            // With no fallback activity, a successful result starts nothing and logs nothing.
            if (fallbackActivity != null) {
                PDF2WordConvertActivity.start(
                    fallbackActivity, fileModel.path, password, fileModel.name,
                    1
                )
            }
        }else{
            FileKeys.log(11, 51)
        }
    }

    override fun onTagged(fileModel: FileModel, password: String, result: Boolean) {
        if (result){
            PDFSplitPlanSelectActivity.start(fallbackActivity,fileModel.path, password,fileModel.name,1)
        }else{
            FileKeys.log(11, 50)
        }
    }

    override fun onDetails(fileModel: FileModel) {
        FileKeys.log(11, 52)
    }

    override fun onUnfavorite(fileModel: FileModel) {
        FileKeys.log(11, 46)
    }

    override fun onRestore(fileModel: FileModel) {
        FileKeys.log(11, 53)
    }

    override fun onExport(fileModel: FileModel, password: String, result: Boolean) {
        if (result){
            MultipleFileSelectActivity.start(fallbackActivity, fileModel, password, 1)
        }else{
            FileKeys.log(11, 49)
        }
    }

    override fun onShareLink(fileModel: FileModel, password: String, result: Boolean) {
        if (result){
            val compressHelper = activity.getCompressHelper()
            // setFile is called before startCompress so that the compression uses this file's path
            // and password.
            compressHelper.setFile(fileModel.path,password)
            compressHelper.startCompress(0)
        }else{
            FileKeys.log(11, 48)
        }
    }

}
