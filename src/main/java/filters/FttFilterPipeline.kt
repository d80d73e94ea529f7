/*
 * Runs an FTT call on a mutable copy of each bitmap and falls back to a GPU exposure filter when
 * that call returns false. It also sets up a blend-shader contrast filter, which goes into filters
 * and is the only adjustable filter. Before that, processFilter queues the input bitmap for upload
 * into the contrast filter, and the base applyFilters then renders the adjustable group.
 * Processing errors are logged and return the input bitmap.
 */
package filters

import adjustable.BrightnessFilter
import adjustable.ContrastFilter
import adjustable.ExposureFilter
import adjustable.SharpenFilter
import android.content.Context
import android.graphics.Bitmap
import com.dj.lib.ftt.FTT
import filtertype.FilterType
import gpufilter.BitmapUploadTask
import jp.co.cyberagent.android.gpuimage.util.Rotation
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import logging.Logger
import support.FilterSupport

class FttFilterPipeline(context: Context): FilterPipeline(context) {

    lateinit var contrastFilter: ContrastFilter
    override fun setupFilters() {
        contrastFilter = ContrastFilter(
            "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nattribute vec4 inputTextureCoordinate2;\n \nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n    textureCoordinate2 = inputTextureCoordinate2.xy;\n}",
            "varying highp vec2 textureCoordinate;\n varying highp vec2 textureCoordinate2;\n\n uniform sampler2D inputImageTexture;\n uniform sampler2D inputImageTexture2;\n \n uniform lowp float mixturePercent;\n\n void main()\n {\n   lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n   lowp vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);\n\n   gl_FragColor = vec4(mix(textureColor.rgb, textureColor2.rgb, textureColor2.a * mixturePercent), textureColor.a);\n }"
        ).also {
            it.mixLocation = -1
            val cubeBuffer = TextureRotationUtil.getRotation(Rotation.NORMAL, false, false)
            // 32 bytes hold the 8 floats from getRotation (4 vertices × 2 coordinates × 4 bytes).
            val coordBuffer = ByteBuffer.allocateDirect(32)
                .order(ByteOrder.nativeOrder())
            val floatBuffer = coordBuffer.asFloatBuffer()
            floatBuffer.put(cubeBuffer)
            (floatBuffer as Buffer).flip()
            it.textureBuffer = coordBuffer
            it.mixturePercent = 0.39999998f
            it.setFloat(it.mixturePercentLocation, it.mixturePercent)
        }
        filters.add(AdjustableMivoRaModel(FilterType.CONTRAST, contrastFilter!!))
        filters.add(AdjustableMivoRaModel(FilterType.BRIGHTNESS, BrightnessFilter()))
        filters.add(AdjustableMivoRaModel(FilterType.SHARPEN, SharpenFilter()))

        // The existing list is reused and cleared, so a repeated setupFilters call still leaves
        // exactly one adjustable entry rather than duplicates.
        if (adjustableFilters == null) {
            adjustableFilters = ArrayList(1)
        } else {
            adjustableFilters!!.clear()
        }
        adjustableFilters?.add(AdjustableMivoRaModel(FilterType.CONTRAST, contrastFilter!!))
    }

    override suspend fun processFilter(context: Context, bitmap: Bitmap): Bitmap {
        return try {
            contrastFilter?.let { filter ->
                if (!bitmap.isRecycled) {
                    filter.inputBitmap = bitmap
                    val task = BitmapUploadTask(0, filter, bitmap)
                    // Locking on runOnDraw keeps this addLast from interleaving with other code
                    // that locks the same queue.
                    synchronized(filter.runOnDraw) { filter.runOnDraw.addLast(task) }
                }
            }
            if (!FilterSupport.isSupported(context)) {
                bitmap
            } else {
                // FTT is given a copy, never the caller's bitmap. When it returns true, that copy
                // is the result.
                val mutatedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                val b = FTT.filterBitmap(context, mutatedBitmap, 0)
                if (!b) {
                    // fall back to an exposure filter when FTT fails
                    val gi = FilterSupport.createGpuImage(context) ?: return bitmap
                    gi.setFilter(ExposureFilter().apply {
                        exposure = 2.062f
                        setFloat(exposureLocation, exposure)
                    })
                    return gi.getBitmapWithFilterApplied(bitmap)
                } else {
                    mutatedBitmap!!
                }
            }
        } catch (t: Throwable) {
            // Any error is logged and swallowed, so invokeProcess still reports success with the
            // input bitmap.
            Logger.error("bagf", t)
            bitmap
        }
    }
}
