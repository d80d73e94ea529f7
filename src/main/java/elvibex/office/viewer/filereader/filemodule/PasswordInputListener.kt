/*
 * Passes password dialog events on to the caller's callbacks. Cancel and dismiss both hand the
 * current dialog to dismissCallback, and each entered password goes to passwordCallback with an
 * error handler. The Ref is read at each event, so the dialog can be assigned after this listener
 * is built.
 */
package elvibex.office.viewer.filereader.filemodule

import strings.StringLookup as StringDecoder
import androidx.fragment.app.m_2
import app.editlog.Analytics as EventLogger
import kotlin.jvm.internal.Ref
import password.PasswordDialog

class PasswordInputListener(
    val passwordCallback: (m_2?, passwd: String, onPasswordIncorrect: () -> Unit) -> Unit,
    val dialogRef: Ref.ObjectRef<PasswordDialog?>,
    val dismissCallback: (m_2?) -> Unit
) : PasswordDialog.Listener {
    
    override fun onCancel() {
        dismissCallback(dialogRef.element)
    }
    
    override fun onDismiss() {
        dismissCallback(dialogRef.element)
    }
    
    override fun onPasswordInput(passwd: String) {
        // passwordCallback decides when to call this lambda; it shows an error only if the dialog
        // reference is still set.
        passwordCallback(dialogRef.element, passwd) {
            dialogRef.element?.showError(
                StringDecoder.decode("", ""))
        }
        // Logged on every input, whether or not the password is accepted.
        EventLogger.log(EventLogger.instance, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
    }
}
