package app.filter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.dj.lib.ftt.FTT
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter

/**
 * The scan's filters as steps, each done on the GPU by a GPUImage filter or, where OpenGL is missing, by the
 * same arithmetic on the CPU (GPUImage's shaders' formulas: contrast (c - 0.5) * k + 0.5, brightness c + b,
 * saturation and gray by the luminance 0.2125 R + 0.7154 G + 0.0721 B, invert 1 - c). `Even` is the native
 * enhancer's paper evening, `Mix` mixes the original back in.
 */
object CpuFilters {
    sealed class Step {
        object Even : Step()
        class Contrast(val k: Float) : Step()
        class Brightness(val b: Float) : Step()
        class Saturation(val s: Float) : Step()
        object Gray : Step()
        object Invert : Step()
        class Mix(val original: Float) : Step()
    }

    /** The steps of filters 1 (original) to 12 (colour); 11 (auto) is the enhancer with 40 % of the original. */
    @JvmStatic
    fun steps(filter: Int): List<Step> = when (filter) {
        2 -> listOf(Step.Even, Step.Contrast(1.3f))
        3 -> listOf(Step.Contrast(1.1f), Step.Saturation(1.3f))
        4 -> listOf(Step.Even, Step.Contrast(1.2f), Step.Brightness(0.04f))
        5 -> listOf(Step.Contrast(1.2f), Step.Brightness(0.05f))
        6 -> listOf(Step.Contrast(1.4f), Step.Saturation(1.2f))
        7 -> listOf(Step.Even, Step.Gray, Step.Contrast(2.5f))
        8 -> listOf(Step.Brightness(0.15f))
        9 -> listOf(Step.Gray)
        10 -> listOf(Step.Invert)
        11 -> listOf(Step.Even, Step.Mix(0.4f))
        12 -> listOf(Step.Contrast(1.1f), Step.Saturation(1.5f))
        else -> emptyList()
    }

    /** The GPUImage filter of a colour step; null for the enhancer and the mix, which are not shaders here. */
    @JvmStatic
    fun glFilter(step: Step): GPUImageFilter? = when (step) {
        is Step.Contrast -> GPUImageContrastFilter(step.k)
        is Step.Brightness -> GPUImageBrightnessFilter(step.b)
        is Step.Saturation -> GPUImageSaturationFilter(step.s)
        Step.Gray -> GPUImageGrayscaleFilter()
        Step.Invert -> GPUImageColorInvertFilter()
        else -> null
    }

    /** The enhancer on a copy of [bitmap]. */
    @JvmStatic
    fun even(context: Context, bitmap: Bitmap): Bitmap {
        val copy = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        return if (FTT.filterBitmap(context, copy, 0)) copy else bitmap
    }

    /** All [filter]'s steps on the CPU, on a new bitmap. */
    @JvmStatic
    fun apply(context: Context, filter: Int, bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val original = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
        var pixels = original
        for (step in steps(filter)) {
            pixels = when (step) {
                Step.Even -> IntArray(w * h).also { even(context, Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)).getPixels(it, 0, w, 0, 0, w, h) }
                is Step.Mix -> IntArray(w * h) { mix(pixels[it], original[it], step.original) }
                else -> IntArray(w * h) { colour(step, pixels[it]) }
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }

    private fun colour(step: Step, c: Int): Int {
        var r = Color.red(c) / 255f
        var g = Color.green(c) / 255f
        var b = Color.blue(c) / 255f
        when (step) {
            is Step.Contrast -> { r = (r - 0.5f) * step.k + 0.5f; g = (g - 0.5f) * step.k + 0.5f; b = (b - 0.5f) * step.k + 0.5f }
            is Step.Brightness -> { r += step.b; g += step.b; b += step.b }
            is Step.Saturation -> {
                val l = luminance(r, g, b)
                r = l + (r - l) * step.s; g = l + (g - l) * step.s; b = l + (b - l) * step.s
            }
            Step.Gray -> { val l = luminance(r, g, b); r = l; g = l; b = l }
            Step.Invert -> { r = 1 - r; g = 1 - g; b = 1 - b }
            else -> {}
        }
        return Color.argb(Color.alpha(c), channel(r), channel(g), channel(b))
    }

    private fun luminance(r: Float, g: Float, b: Float) = 0.2125f * r + 0.7154f * g + 0.0721f * b

    private fun channel(v: Float) = Math.round(v.coerceIn(0f, 1f) * 255f)

    private fun mix(c: Int, o: Int, share: Float): Int {
        fun m(a: Int, b: Int) = Math.round(a * (1 - share) + b * share)
        return Color.argb(Color.alpha(c), m(Color.red(c), Color.red(o)), m(Color.green(c), Color.green(o)), m(Color.blue(c), Color.blue(o)))
    }
}
