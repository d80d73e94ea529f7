/*
 * A callable cancel action that reports false to the dialog's callback when one is set.
 */
package elvibex.office.viewer.filereader.pages.dialog

internal class TryDeleteCancelAction(
    private val dialog: FileRecycleDeleteConfirmDialog,
) : () -> Unit {
    override fun invoke() {
        dialog.callback?.onResult(false)
    }
}
