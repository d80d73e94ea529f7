package listeners

import dialogs.input.PasswordDialog
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity

/** The password dialog's answers, handed to the reader that asked (app.pdf.ActionRunnable's last branch). */
class PasswordDialogListener(val activity: PDFPreviewActivity) : PasswordDialog.Listener by activity
