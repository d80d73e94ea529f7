package callback

/** The answer of a convert screen's dialog: its confirm or its cancel button. */
interface ConvertCallback {
    fun onConfirm()
    fun onCancel()
}
