package opener

import app.cache.model.FileModel
import elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil
import elvibex.office.viewer.filereader.pages.askPdfPassword
import elvibex.office.viewer.filereader.process.ProcessFileUtil
import host.ConvertHost
import lib.common.base.activity.BaseActivity

/** The options sheet's tools open a PDF: a locked one asks its password first (see askPdfPassword). */
object FileOpenHelper {
    /** Hands [file]'s password ([password] if known, else asked; none for an open PDF) to [callback]. */
    @JvmStatic
    fun open(host: BaseActivity, file: FileModel, password: String?, callback: (String?) -> Unit) {
        if (password != null) return callback(password)
        (host as? ConvertHost)?.askPdfPassword(file, callback)
    }

    /** A PDF opens here once its password is known (asked when locked): true; another file is left to the caller: false. */
    @JvmStatic
    fun handle(host: BaseActivity, model: FileModel): Boolean {
        if (model.type != 1 || host !is ConvertHost) return false
        host.askPdfPassword(model) { password -> file.FileOpenHelper.openFile(host, model.path, "", password) }
        return true
    }

    /** Whether files of [type] open here (the file index's rule). */
    @JvmStatic
    fun isSupportedType(type: Int): Boolean = LoadFileDataUtil.isSupportedType(FileModel().also { it.type = type })

    /** Opens [model] (its password asked first when it has one); [from] tells where the open came from. */
    @JvmStatic
    fun openFrom(host: ConvertHost, model: FileModel, from: Int) = ProcessFileUtil.openFileWithPasswordCheck(host, model, from)
}
