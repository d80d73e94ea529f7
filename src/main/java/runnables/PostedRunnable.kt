package runnables

import dialogs.input.FreeTextDialog

/** A step posted after a click, by [id]: 16, the add-text dialog's hint shown again for its cleared text. */
class PostedRunnable(private val id: Int, private val target: Any) : Runnable {
    override fun run() {
        when (id) {
            16 -> (target as FreeTextDialog).updateHintView()
        }
    }
}
