package elvibex.office.viewer.filereader.pages

import app.cache.model.FileModel
import dialogs.input.PasswordDialog
import elvibex.office.viewer.filereader.process.FileProcessor
import host.ConvertHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.pdfeditor.ZjPDFCore
import logging.Logger

/**
 * The tools' password step: a locked PDF ([FileModel.isLocked]) asks for its password in the password
 * dialog until the right one is given, which [onPassword] gets; an open PDF (or
 * another kind of file) goes on with none.
 */
fun ConvertHost.askPdfPassword(file: FileModel, onPassword: (String?) -> Unit) = launch {
    withContext(Dispatchers.IO) { FileProcessor.process(this@askPdfPassword, file) }
    if (!file.isLocked()) return@launch onPassword(null)
    val core = try {
        ZjPDFCore(this@askPdfPassword, file.path)
    } catch (e: Throwable) {
        Logger.logError("pwd", e)
        return@launch
    }
    val dialog = PasswordDialog()
    dialog.listener = object : PasswordDialog.Listener {
        override fun onTextSubmit(password: String) {
            if (core.authenticatePassword(password)) {
                dialog.handled = true
                dialog.dismiss()
                onPassword(password)
            } else {
                dialog.markError(null)
            }
        }

        override fun onPositive() {}

        override fun onNegative() = dialog.dismiss()

        override fun onDismiss() = core.onDestroy()
    }
    dialog.showFragment(supportFragmentManager)
}
