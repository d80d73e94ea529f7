package display

/**
 * Display and conversion flags as the first commit names them: `busy`/`active` a conversion on the office viewer
 * (`app/dispatch/StateResetAction` 9, the left-out `ConvertCallback` clear them).
 */
object DisplayConfig {
    @JvmField var busy = false
    @JvmField var active = false
}
