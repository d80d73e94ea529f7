/*
 * Runs a bitmap through a subclass's processing step and then through an optional group of
 * adjustable GPU filters, and wraps the outcome in a MivoRaResult. The constructor creates one
 * shared GPUImage and calls setupFilters, which subclasses use to fill filters and
 * adjustableFilters. The entry point is applyFilters. It calls invokeProcess, which calls
 * processFilter, and then renders the adjustable group over that output. Failures become
 * FailureResult, but coroutine cancellation is rethrown.
 */
package filters

import adjustable.AdjustableAiFilter
import mivora.MivoRaRequest
import mivora.MivoRaResult
import android.content.Context
import android.graphics.Bitmap
import filtertype.FilterType
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.GPUImage
import java.util.concurrent.CancellationException
import logging.Logger

abstract class FilterPipeline(context: Context) {
    data class AdjustableMivoRaModel(val type: FilterType, val adjustableMivoRa: AdjustableAiFilter)

    val appContext: Context = context
    val filters = ArrayList<AdjustableMivoRaModel>(3)
    var adjustableFilters: ArrayList<AdjustableMivoRaModel>? = null
    var processedBitmap: Bitmap? = null
    /**
     * Null when GPUImage creation failed in init; applyFilters then skips the adjustable group.
     */
    val gpuImage: GPUImage?

    init {
        gpuImage = try {
            GPUImage(context)
        } catch (t: Throwable) {
            try {
                Logger.error("fhggi", t)
            } catch (tl: Throwable) {
                Logger.error("bgaf_gpu", tl)
            }
            null
        }
        // Runs after filters and adjustableFilters are initialized, because they are declared
        // above this block, but before any subclass property initializers run.
        setupFilters()
    }
    abstract fun setupFilters()

    open suspend fun processFilter(context: Context, bitmap: Bitmap): Bitmap = bitmap

    open suspend fun invokeProcess(
        request: MivoRaRequest?,
        context: Context,
        bitmap: Bitmap?
    ): MivoRaResult? {
        return try {
            if (bitmap == null) {
                MivoRaResult.FailureResult(NullPointerException("bitmap is null"))
            } else {
                MivoRaResult.SuccessResult(processFilter(context, bitmap), isFallback = false)
            }
        } catch (throwable: Throwable) {
            // Rethrown so that cancelling the calling coroutine is not reported as an ordinary
            // failure.
            if (throwable is CancellationException) throw throwable
            MivoRaResult.FailureResult(throwable)
        }
    }
    suspend fun applyFilters(bitmap: Bitmap?, request: MivoRaRequest?): MivoRaResult? {
        return try {
            val result = invokeProcess(request, appContext, bitmap)
            val success = result as? MivoRaResult.SuccessResult
            processedBitmap = success?.bitmap

            // run the adjustable filters over the processed bitmap as one group
            val adjustable = adjustableFilters
            // Skipped when there are no adjustable filters, the processing failed, or the bitmap
            // was recycled. For example, a FailureResult leaves processedBitmap null.
            if (!adjustable.isNullOrEmpty() && processedBitmap != null && !processedBitmap!!.isRecycled) {

                // Every adjustable filter must be a GPUImageFilter; otherwise the cast throws and the
                // catch turns it into a FailureResult.
                val group = GPUImageFilterGroup(adjustable.map { it.adjustableMivoRa as GPUImageFilter })
                gpuImage?.let {
                    it.setFilter(group)
                    processedBitmap = it.getBitmapWithFilterApplied(processedBitmap)
                }
            }

            // A null processedBitmap returns the original result unchanged. Otherwise isFallback
            // is carried over from the processing result and defaults to false.
            processedBitmap?.let {
                MivoRaResult.SuccessResult(it, success?.isFallback ?: false)
            } ?: result
        } catch (t: Throwable) {
            if (t is CancellationException) throw t
            Logger.error("bgafd", t)
            MivoRaResult.FailureResult(t)
        }
    }
}
