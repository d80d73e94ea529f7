package actions

/** An action run later, as `app/callback/ActionRunnable` 3 runs it. */
typealias DeferredAction = () -> Any?
