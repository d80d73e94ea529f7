package app.tasks

/** A count of parts still to come (`app/dispatch/DispatchTask` 9 counts one down): done at zero, failed below it. */
class PendingCounter(@JvmField var remaining: Long) {
    @JvmField val lock = Any()
    @JvmField var failure: Throwable? = null
    var isFinished = false

    fun finish() {
        isFinished = true
    }
}
