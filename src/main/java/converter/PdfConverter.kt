package converter

import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean

/** Runs a screen's conversions ([ConvertTask]) on its pool; [cancel] stops the one running after its current page. */
class PdfConverter {
    var executor: ThreadPoolExecutor? = null
    val canceled = AtomicBoolean(false)
    var listener: ConvertListener? = null

    fun cancel() {
        canceled.set(true)
    }
}
