package app.ui.handlers

import android.app.Activity
import feedback.FeedbackHelper

/** A deferred action of a screen: [type] 1, an FAQ answer that did not help, opens the feedback form. */
class ActionCallback(val type: Int, val target: Any) : () -> Unit {
    override fun invoke() {
        when (type) {
            1 -> FeedbackHelper.start(target as Activity, FEEDBACK_FROM_FAQ)
        }
    }

    companion object {
        const val FEEDBACK_FROM_FAQ = 3
    }
}
