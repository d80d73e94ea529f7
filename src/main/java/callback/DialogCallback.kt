package callback

/** The answer to a confirm dialog. */
interface DialogCallback {
    fun onCancel()

    fun onConfirm()
}
