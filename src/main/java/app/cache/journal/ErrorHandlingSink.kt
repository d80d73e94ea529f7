/*
 * Wraps another okio sink so that failures in write, flush and close never reach the caller. The
 * first IOException goes to onError and marks the sink failed. After that, writes throw away their
 * bytes, and flush and close do nothing, so the delegate is not closed.
 */
package app.cache.journal

import kotlin.jvm.functions.Function1
import okio.Buffer
import okio.ForwardingSink
import okio.Sink

import java.io.IOException

internal class ErrorHandlingSink(
    delegate: Sink,
    private val onError: Function1<IOException, Unit>
) : ForwardingSink(delegate) {

    // Set after the first IOException; from then on data is dropped and errors are not reported again.
    private var failed = false

    override fun write(source: Buffer, byteCount: Long) {
        if (failed) {
            // Skipping still consumes the bytes, so the caller's buffer drains as if the write had
            // succeeded.
            source.skip(byteCount)
            return
        }

        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
            this.failed = true
            this.onError(e)
        }
    }

    override fun close() {
        if (!failed) {

            try {
                super.close()
            } catch (e: IOException) {
                this.failed = true
                this.onError(e)
            }
        }
    }

    override fun flush() {
        if (!failed) {
            try {
                super.flush()
            } catch (e: IOException) {
                this.failed = true
                this.onError(e)
            }
        }
    }
}
