package Df

import actions.PromptCallback

/** A prompt's answers for the case [kind]: [positive] for its positive button, [negative] for the other. */
class DialogCallbacks(val kind: Int, val positive: () -> Unit, val negative: () -> Unit) : PromptCallback() {
    init {
        onComplete = { if (it == 1) positive() else negative() }
    }
}
