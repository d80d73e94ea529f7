package locator

import app.dialog.SaveProgressDialog

/** Where the save progress dialog of another version's organize exit is kept while it shows (`ActionClickRouter` 7). */
object ServiceLocator {
    class DialogManager {
        var progressDialog: SaveProgressDialog? = null
    }

    @JvmField
    val dialogManager: DialogManager? = DialogManager()
}
