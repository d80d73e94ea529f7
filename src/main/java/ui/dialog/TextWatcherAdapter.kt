package ui.dialog

import android.app.Dialog
import android.content.Context

/** The other version's dialog whose button looks up an app by hidden names and opens it (app.click.ClickDispatcher2 14); nothing here shows it. */
open class TextWatcherAdapter(context: Context) : Dialog(context)
