package conversion

/** Whether a Word/PPT to PDF conversion runs (`app/dispatch/StateResetAction` 9 clears it at its end). */
object ConversionState {
    @JvmField var running = false
}
