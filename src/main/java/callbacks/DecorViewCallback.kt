package callbacks

/** Called once the window's decor view is done (app.pdf.ActionRunnable 4). */
fun interface DecorViewCallback {
    fun invoke()
}
