/*
 * Resumes a cancellable continuation only while it is still active, and reports any exception
 * instead of throwing it.
 */
package app.download

import kotlinx.coroutines.CancellableContinuation
import app.common.base.util.ErrorReporter
import strings.StringLookup

fun <T> CancellableContinuation<T>.resumeSafely(value: T) {
    try {
        if (isActive) {
            resumeWith(Result.success(value))
        }
    } catch (e: Exception) {
        ErrorReporter.report(StringLookup.decode("", ""), e)
    }
}
