package app.action

/** An action kept to be performed later (app/callback/DelayedActionRunnable 1 performs it); nothing here keeps one. */
fun interface PendingAction {
    fun perform()
}
