package flags

/** Whether a Word/PPT to PDF conversion has finished (`app/dispatch/StateResetAction` 9 sets it). */
object DebugFlags {
    @JvmField var conversionFinished = false
}
