package app.dialog.rename

/** What a rename runs once confirmed (app.click.ClickDispatcher2 5 calls it). */
fun interface RenameCallback {
    fun invoke()
}
