package S

import actions.PromptCallback

/** A prompt's two answers: [positive] for its positive button, [negative] for the other. */
class ActionBundle : PromptCallback() {
    var positive: (() -> Unit)? = null
    var negative: (() -> Unit)? = null

    init {
        onComplete = { if (it == 1) positive?.invoke() else negative?.invoke() }
    }
}
