/*
 * Unwraps nested CancellationException layers to the first other cause, else returns the receiver.
 */
package app.bytechannel

import java.util.concurrent.CancellationException

fun Throwable.rootCause(): Throwable {
    var cause = this
    while (cause is CancellationException) {
        if (cause == cause.cause) return this
        cause = cause.cause ?: return this
    }
    return cause
}
