package app.state

/** A document session's state as its open is logged (`app/ui/handlers/ViewActionRunnable` 22: idle once it ends). */
enum class SessionState { IDLE }
