/*
 * Resumes a suspended caller with the user's confirmation, true or false.
 */
package elvibex.office.viewer.filereader.process

import strings.StringLookup as StringDecoder
import logging.Logger as AppLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal fun resumeFirstSafDialog(continuation: Continuation<Boolean>, isConfirmed: Boolean) {
    // Resuming an already-resumed continuation throws; the catch logs that instead of letting it
    // escape.
    try {
        if (isConfirmed) {
            continuation.resume(true)
        } else {
            continuation.resume(false)
        }
    } catch (e: Throwable) {
        AppLog.logError(StringDecoder.decode("", ""), e)
    }

}
