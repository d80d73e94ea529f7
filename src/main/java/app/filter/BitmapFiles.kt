package app.filter

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.CancellableContinuation
import java.io.FileOutputStream
import kotlin.coroutines.resume

/** Writes [bitmap] to [path] as a JPEG (quality 90). */
fun JpgSaveCoroutine(path: String, bitmap: Bitmap): Boolean = try {
    FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
} catch (e: Exception) {
    e.printStackTrace()
    false
}

/** A filter's result as the pages keep it: ARGB_8888. */
fun BitmapSaveCoroutine(context: Context, bitmap: Bitmap): Bitmap =
    if (bitmap.config == Bitmap.Config.ARGB_8888) bitmap else bitmap.copy(Bitmap.Config.ARGB_8888, false)

/** Resumes [continuation] with [value] unless it has already ended (cancelled or resumed). */
fun <T> resumeSafely(continuation: CancellableContinuation<T>, value: T) {
    if (continuation.isActive) continuation.resume(value)
}
