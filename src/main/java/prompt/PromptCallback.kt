package prompt

import dialog.PromptDialogFragment
import kotlin.jvm.internal.Ref

/** A prompt's answer (`app/dispatch/ActivityCallback` 5): it closes the prompt held in [dialogRef], then runs [onYes] or [onNo]. */
class PromptCallback(val onYes: () -> Unit, val dialogRef: Ref.ObjectRef<PromptDialogFragment>, val onNo: () -> Unit) {
    fun onAnswer(yes: Boolean) {
        dialogRef.element?.dismissAllowingStateLoss()
        if (yes) onYes() else onNo()
    }
}
