/*
 * Inverts the colour channels of each bitmap on the GPU, using a one-off GPUImage and shader pair.
 * It returns the input unchanged when GPUImage creation or rendering fails.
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

class InvertFilterPipeline(context: Context): FilterPipeline(context) {
    override fun setupFilters() {
        // Same filter list as GpuFilterPipeline. adjustableFilters stays null, so no adjustable
        // group runs afterwards.
        filters.add(AdjustableMivoRaModel(FilterType.CONTRAST, ExposureFilter()))
        filters.add(AdjustableMivoRaModel(FilterType.BRIGHTNESS, BrightnessFilter()))
        filters.add(AdjustableMivoRaModel(FilterType.SHARPEN, SharpenFilter()))
    }

    override suspend fun processFilter(context: Context, bitmap: Bitmap): Bitmap {
        return try {
            val gi = try {
                GPUImage(context)
            } catch (gpuT: Throwable) {
                Logger.error("fhggi", gpuT)
                null
            }
            gi?.let {
                // The fragment shader writes 1.0 minus each RGB channel and keeps alpha. For
                // example, a pixel (0.2, 0.5, 1.0, 0.8) becomes (0.8, 0.5, 0.0, 0.8).
                it.setFilter(GPUImageFilter(
                    "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    "varying highp vec2 textureCoordinate;\n\nuniform sampler2D inputImageTexture;\n\nvoid main()\n{\n    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n    \n    gl_FragColor = vec4((1.0 - textureColor.rgb), textureColor.w);\n}"
                ))
                return it.getBitmapWithFilterApplied(bitmap)
            }
            bitmap

        }catch (t:Throwable){
            // Logged and swallowed, so invokeProcess still reports success with the uninverted
            // bitmap.
            Logger.error("rcgaf", t)
            bitmap
        }
    }
}
