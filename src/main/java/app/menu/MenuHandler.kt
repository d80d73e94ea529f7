package app.menu

import app.model.ActionItem

/** Hears that an FAQ answer helped. */
fun interface MenuHandler {
    fun onHelpful(item: ActionItem)
}
