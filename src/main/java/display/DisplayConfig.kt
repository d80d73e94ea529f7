package display

/**
 * Display and conversion flags as the first commit names them: `busy` a conversion on the office viewer
 * (`app/dispatch/StateResetAction` 9 clears it).
 */
object DisplayConfig {
    @JvmField var busy = false
}
