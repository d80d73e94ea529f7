package mivora

import android.graphics.Bitmap

/** What a filter pipeline gives back: the filtered page, or why there is none. */
sealed class MivoRaResult {
    /** [isFallback]: another filter's result stands in; [cache]: read from a result kept before. */
    class SuccessResult(val bitmap: Bitmap, val isFallback: Boolean = false, val cache: Boolean = false) : MivoRaResult()

    class FailureResult(val throwable: Throwable, val errorType: ErrorType = ErrorType.Other) : MivoRaResult() {
        enum class ErrorType { Network, Other }
    }
}
