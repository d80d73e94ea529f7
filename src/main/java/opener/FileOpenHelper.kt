package opener

import app.cache.model.FileModel
import elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil
import elvibex.office.viewer.filereader.pages.askPdfPassword
import elvibex.office.viewer.filereader.process.ProcessFileUtil
import host.ConvertHost
import lib.common.base.activity.BaseActivity

/** The options sheet's tools open a PDF: a locked one asks its password first (see askPdfPassword). */
object FileOpenHelper {
    /** Hands [file]'s password ([password] if known, else asked; "" for an open PDF) to [callback]. */
    @JvmStatic
    fun open(host: BaseActivity, file: FileModel, password: String?, callback: (String) -> Any?) {
        if (password != null) {
            callback(password)
            return
        }
        (host as? ConvertHost)?.askPdfPassword(file) { callback(it ?: "") }
    }

    /**
     * Whether something has taken [model] over before its caller opens it (its callers open it themselves,
     * password first, when not); nothing here does: false.
     */
    @JvmStatic
    fun handle(host: BaseActivity, model: FileModel): Boolean = false

    /** Whether files of [type] open here (the file index's rule). */
    @JvmStatic
    fun isSupportedType(type: Int): Boolean = LoadFileDataUtil.isSupportedType(FileModel().also { it.type = type })

    /** Opens [model] (its password asked first when it has one); [from] tells where the open came from. */
    @JvmStatic
    fun openFrom(host: ConvertHost, model: FileModel, from: Int) = ProcessFileUtil.openFileWithPasswordCheck(host, model, from)
}
