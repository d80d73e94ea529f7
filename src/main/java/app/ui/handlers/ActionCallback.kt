package app.ui.handlers

import android.app.Activity
import feedback.FeedbackHelper

/**
 * A deferred action of a screen: [type] 1, an FAQ answer that did not help, opens the feedback form. Also a chooser's
 * answer (`app/callback/ActionRunnable` 9 hands it the merge preview's, type 3, whose job can't be read: nothing).
 */
class ActionCallback(val type: Int, val target: Any) : () -> Unit, (Any?) -> Unit {
    override fun invoke(choice: Any?) = invoke()

    override fun invoke() {
        when (type) {
            1 -> FeedbackHelper.start(target as Activity, FEEDBACK_FROM_FAQ)
        }
    }

    companion object {
        const val FEEDBACK_FROM_FAQ = 3
    }
}
