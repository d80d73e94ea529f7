package app.filter

import android.graphics.Bitmap

/** A page's filter run: the filtered page ([fallback]: another filter's result stands in), or the failure. */
sealed class FilterResult(val bitmap: Bitmap?) {
    class Applied(bitmap: Bitmap, val fallback: Boolean) : FilterResult(bitmap)
    class Failed(val error: Throwable) : FilterResult(null)
}
