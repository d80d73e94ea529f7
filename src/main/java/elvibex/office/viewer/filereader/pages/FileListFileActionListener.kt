/*
 * Handles the per-file actions from the file list screen, the same way the favorites handler does.
 * The difference is that every log call is tagged with the activity's listType, read at the moment
 * of each call, so events follow whichever list is shown. The popup callback carries the activity,
 * and a rename also refreshes the renamed row in the list adapter. Callbacks with a password and a
 * result start a follow-up step on success and log on failure.
 */
package elvibex.office.viewer.filereader.pages

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.split.view.PDFSplitPlanSelectActivity
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity
import app.editlog.FileKeys
import app.editlog.Analytics as EventLog
import app.tasks.ActionLambda
import app.dialog2.FileDialogs
import app.dialog2.FileOptionsDialog
import file.FileOpenHelper
import app.cache.model.FileModel
import popup.FileActionPopup
import strings.StringLookup

/**
 * fallbackActivity is the context for the conversion, split and multi-select screens; onRenamed
 * skips the launch when it is null, while onTagged and onExport pass it unchecked.
 */
class FileListFileActionListener(
    val activity: FileListActivity,
    val fallbackActivity: FileListActivity?
) : FileOptionsDialog.FileOptionsListener {

    override fun onOpen(fileModel: FileModel) {
        // The popup is created lazily and stored on the activity, so later opens reuse the same
        // popup.
        if (activity.fileActionPopup == null) {
            activity.fileActionPopup = FileActionPopup()
        }
        activity.fileActionPopup!!.show(
            activity,
            fileModel,
            ActionLambda(9, activity)
        )
        // This is logged after the popup is shown, using the list type current at that moment.
        FileKeys.log(activity.listType, 54)
    }

    override fun onShare(fileModel: FileModel) {
        FileKeys.log(activity.listType, 43)
        FileOpenHelper.shareFiles(
            activity,
            arrayListOf(fileModel),
            activity.getString(
                R.string.share_title,
                activity.getString(R.string.app_name),
                StringLookup.lookup("", "")
            )
        )
    }

    override fun onPrint(fileModel: FileModel) {
        FileKeys.log(activity.listType, 44)
        FileDialogs.newInstance(fileModel).showDialog(activity.supportFragmentManager)
    }

    override fun onRename(fileModel: FileModel) {
        activity.renameFile(fileModel)
        // Only the renamed row is redrawn, located by indexOfModel; with no adapter, nothing is
        // redrawn.
        activity.fileListAdapter?.let { it.notifyItemChanged(it.indexOfModel(fileModel)) }
    }

    override fun onDelete(fileModel: FileModel) {
        FileKeys.log(activity.listType, 45)
        EventLog.record(StringLookup.lookup("", ""))
        FileOpenHelper.deleteFiles(activity,arrayListOf(fileModel),activity)
    }

    override fun onMove(fileModel: FileModel) {
        FileKeys.log(activity.listType, 41)
        FileOpenHelper.moveFile(activity, fileModel, activity)
    }

    override fun onCopy(fileModel: FileModel) {

    }

    override fun onFavorite(fileModel: FileModel) {
        FileKeys.log(activity.listType, 47)
    }

    /**
     * On success PDF2WordConvertActivity is started with 1 as its last argument; on failure only
     * the list-tagged log is written.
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
            FileKeys.log(activity.listType, 51)
        }
    }

    override fun onTagged(fileModel: FileModel, password: String, result: Boolean) {
        if (result){
            PDFSplitPlanSelectActivity.start(fallbackActivity,fileModel.path, password,fileModel.name,1)
        }else{
            FileKeys.log(activity.listType,50)
        }
    }

    override fun onDetails(fileModel: FileModel) {
        FileKeys.log(activity.listType,52)
    }

    override fun onUnfavorite(fileModel: FileModel) {
        FileKeys.log(activity.listType,46)
    }

    override fun onRestore(fileModel: FileModel) {
        FileKeys.log(activity.listType,53)
    }

    override fun onExport(fileModel: FileModel, password: String, result: Boolean) {
        if (result){
            MultipleFileSelectActivity.start(
                fallbackActivity, fileModel, password,
                1
            )
        }else{
            FileKeys.log(activity.listType,49)
        }
    }

    override fun onShareLink(fileModel: FileModel, password: String, result: Boolean) {
        if (result){
            // The helper comes from the activity; setFile is called before startCompress so that
            // compression runs on this file with its password.
            val compressHelper = activity.getCompressHelper()
            compressHelper.setFile(fileModel.path, password)
            compressHelper.startCompress(0)
        }else{
            FileKeys.log(activity.listType,48)
        }
    }

}
