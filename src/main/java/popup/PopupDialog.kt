package popup

import android.app.Dialog
import android.content.Context

/** Another version's popup, with what the merged dispatchers call (app/callback/ViewActionFunction 2 dismisses it); nothing here shows one. */
open class PopupDialog(context: Context) : Dialog(context)
