package dialog

/** What a confirm dialog hands back: the user confirmed, or closed it without confirming. */
interface Listener {
    fun onConfirm()
    fun onDismiss()
}
