package app.callback

/**
 * The answer to the default-reader dialogs (`defaultapp.*`, `app.click.ReSetDefaultReaderBottomDialog`): confirmed, or
 * closed. `DefaultReaderFeedbackRequest` names it `callback.DialogCallback`, which is the confirm dialogs' other interface.
 */
interface ConfirmCallback {
    fun onPositiveClick()

    fun onDismiss()
}
