package prompt

/** The answer to `app/dialog/PromptDialog`: its confirm button (`app/ui/handlers/ActionClickListener` 1). */
fun interface PromptListener {
    fun onConfirm()
}
