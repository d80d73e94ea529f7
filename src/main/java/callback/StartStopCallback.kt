package callback

/**
 * The answer to another version's two-way dialog on the adjust screen (`app.ui.handlers.BitmapResourceEncoder`: add a
 * page, or go on). The first commit names it `callback.DialogCallback`, which is the confirm dialogs' other interface.
 */
interface StartStopCallback {
    fun onStart()

    fun onStop()
}
