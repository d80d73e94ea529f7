package app.click

import android.view.View

/** Hears that an FAQ question was opened or closed. */
fun interface ClickHandler {
    fun onClick(view: View, expanded: Boolean)
}
