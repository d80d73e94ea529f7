/*
 * Renders each bitmap through a pass-through GPUImageFilter on a freshly created GPUImage. It
 * returns the input bitmap when GPUImage cannot be created or rendering throws.
 */
package filters

import adjustable.BrightnessFilter
import adjustable.ExposureFilter
import adjustable.SharpenFilter
import android.content.Context
import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import filtertype.FilterType
import jp.co.cyberagent.android.gpuimage.GPUImage
import logging.Logger

class GpuFilterPipeline(context: Context) : FilterPipeline(context) {
    override fun setupFilters() {
        // An ExposureFilter is registered under FilterType.CONTRAST. adjustableFilters stays null,
        // so applyFilters runs no adjustable group.
        filters.add(AdjustableMivoRaModel(FilterType.CONTRAST, ExposureFilter()))
        filters.add(AdjustableMivoRaModel(FilterType.BRIGHTNESS, BrightnessFilter()))
        filters.add(AdjustableMivoRaModel(FilterType.SHARPEN, SharpenFilter()))
    }

    override suspend fun processFilter(context: Context, bitmap: Bitmap): Bitmap {
        return try {
            val gi = try {
                // A new GPUImage is created on each call; the shared gpuImage from the base class
                // is not used here.
                GPUImage(context)
            } catch (gpuT: Throwable) {
                Logger.error("fhggi", gpuT)
                null
            }
            gi?.let {
                it.setFilter(GPUImageFilter())
                return it.getBitmapWithFilterApplied(bitmap)
            }
            bitmap
        } catch (t: Throwable) {
            Logger.error("gsgaf", t)
            bitmap
        }
    }
}
