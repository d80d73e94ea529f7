package elvibex.office.viewer.filereader.convert

import app.dialog.ProgressDialog
import converter.ConvertTask
import host.ConvertHost

/**
 * Another version's base of the conversion screens, with what `app/dispatch/StateResetAction` 10 uses on the PDF to
 * image preview: the conversion running, cancelled, and its progress dialog, dismissed. Nothing here starts one from it.
 */
abstract class BaseConvertActivity : ConvertHost() {
    @JvmField var convertTask: ConvertTask? = null
    val progressDialog by lazy { ProgressDialog(this) }
}
