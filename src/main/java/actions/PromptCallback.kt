package actions

/** What a prompt dialog's buttons answer: 1 the positive one, 0 the negative one. */
open class PromptCallback {
    var onComplete: ((Int) -> Unit)? = null
}
