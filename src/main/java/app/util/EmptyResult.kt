package app.util

import actions.PromptCallback

/** A prompt's callback that does nothing on an answer (app/listeners/PageClickDispatcher 2's info dialog). */
class EmptyResult : PromptCallback()
