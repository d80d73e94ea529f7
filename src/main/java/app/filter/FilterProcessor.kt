/*
 * Turns a page's filter number into a filtered bitmap or a failure. apply checks in order: 13 goes
 * to the AI filter through ai, any other number runs on the CPU when GL is missing, 0, 1, 10 and
 * 11 go to their pipelines, and the rest become a GPUImage filter group built from the CPU step
 * list. Only pipeline and AI results carry a fallback flag.
 */
package app.filter

import android.content.Context
import android.graphics.Bitmap
import app.adjust.repo.AdjustItem
import app.adjust.repo.PictureCache
import app.ai.filter.AiGroupMivoRa
import app.cleanup.ScanCacheManager
import app.crop.CropHelper
import filters.FttFilterPipeline
import filters.GpuFilterPipeline
import filters.InvertFilterPipeline
import logging.Logger
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import mivora.MivoRaRequest
import mivora.MivoRaResult
import support.FilterSupport
import java.io.File

/**
 * Runs a page's filter on its cropped photo. With OpenGL the pipelines run (1 original, 10 invert, 11 auto:
 * [GpuFilterPipeline], [InvertFilterPipeline], [FttFilterPipeline]) and the other filters as GPUImage groups;
 * without it ([FilterSupport.hasGl]) the same steps run on the CPU ([CpuFilters]). 13 sends the page to the AI
 * filter ([AiGroupMivoRa]); its result is kept in the scan's folder under the page and its crop.
 */
object FilterProcessor {
    @JvmStatic
    suspend fun apply(context: Context, filter: Int, item: AdjustItem, bitmap: Bitmap): FilterResult {
        if (filter == 13) return ai(context, item, bitmap)
        // Without GL every step runs on the CPU from the unfiltered bitmap, and the result is
        // never marked a fallback.
        if (!FilterSupport.hasGl(context)) return FilterResult.Applied(CpuFilters.apply(context, filter, bitmap), false)
        val pipeline = when (filter) {
            10 -> InvertFilterPipeline(context)
            11 -> FttFilterPipeline(context)
            1, 0 -> GpuFilterPipeline(context)
            else -> null
        }
        if (pipeline != null) {
            return when (val result = pipeline.applyFilters(bitmap, null)) {
                is MivoRaResult.SuccessResult -> FilterResult.Applied(result.bitmap, result.isFallback)
                is MivoRaResult.FailureResult -> FilterResult.Failed(result.throwable)
                // A pipeline that answers null is reported as a failure.
                null -> FilterResult.Failed(NullPointerException())
            }
        }
        val steps = CpuFilters.steps(filter)
        // glFilter has no shader for Even, so when a list starts with it the enhancer runs on the
        // bitmap first and the group applies only the colour steps after it.
        val start = if (steps.firstOrNull() == CpuFilters.Step.Even) CpuFilters.even(context, bitmap) else bitmap
        // Without a GPUImage the CPU path redoes all steps from the unfiltered bitmap, not from
        // start.
        val gpuImage = FilterSupport.createGpuImage(context) ?: return FilterResult.Applied(CpuFilters.apply(context, filter, bitmap), false)
        gpuImage.setFilter(GPUImageFilterGroup(steps.mapNotNull { CpuFilters.glFilter(it) }))
        return FilterResult.Applied(gpuImage.getBitmapWithFilterApplied(start), false)
    }

    private suspend fun ai(context: Context, item: AdjustItem, bitmap: Bitmap): FilterResult {
        // The crop points, three decimals each and joined by "_", form a key whose hash goes into
        // the file name; for example (0.1,0.25),(0.9,0.25) gives "0.100,0.250_0.900,0.250", so a
        // changed crop usually names a different file.
        val crop = if (item.cropEnabled) item.cropPoints.joinToString("_") { "%.3f,%.3f".format(it.x, it.y) } else ""
        val output = File(ScanCacheManager.getInstance().cacheDir(context), "ai_${item.id}_${crop.hashCode()}.jpg")
        // The request's cropper applies the page's crop to a bitmap and keeps the bitmap as it is
        // when CropHelper returns null.
        val request = MivoRaRequest(item.id, PictureCache.queue.indexOf(item), item, output.absolutePath) {
            CropHelper.crop(item, it, context) ?: it
        }
        return when (val result = AiGroupMivoRa(context).applyFilters(bitmap, request)) {
            is MivoRaResult.SuccessResult -> FilterResult.Applied(result.bitmap, result.isFallback)
            is MivoRaResult.FailureResult -> FilterResult.Failed(result.throwable).also { Logger.error("AI filter", result.throwable) }
            null -> FilterResult.Failed(NullPointerException())
        }
    }
}
