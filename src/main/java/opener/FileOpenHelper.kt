package opener

import app.cache.model.FileModel
import elvibex.office.viewer.filereader.pages.askPdfPassword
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
}
