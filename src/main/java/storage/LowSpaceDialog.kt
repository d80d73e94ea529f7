package storage

import android.app.AlertDialog
import android.content.Context
import elvibex.office.viewer.filereader.R

/** PDF to image's notice that the free space is less than the pages need (`app/engine/UiEventHandler` 9). */
class LowSpaceDialog(context: Context, free: String, needed: String) : AlertDialog(context) {
    init {
        setMessage(context.getString(R.string.low_space_message, free, needed))
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ -> }
    }
}
