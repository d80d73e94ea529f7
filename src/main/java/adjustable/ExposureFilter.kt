/*
 * Builds GPUImage's exposure shader on the base filter so that the pipelines can read and set its
 * uniform location and value directly.
 */
package adjustable

import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/** GPUImage's exposure filter with its value and uniform open to the pipelines. */
class ExposureFilter : GPUImageFilter(NO_FILTER_VERTEX_SHADER, GPUImageExposureFilter.EXPOSURE_FRAGMENT_SHADER), AdjustableAiFilter {
    var exposure: Float = 0f
    var exposureLocation: Int = -1

    override fun onInit() {
        super.onInit()
        // Set only once the program is linked; until then it stays -1.
        exposureLocation = GLES20.glGetUniformLocation(program, "exposure")
    }

    override fun onInitialized() {
        super.onInitialized()
        // Applies a value stored before initialisation.
        setFloat(exposureLocation, exposure)
    }

    /**
     * Made public so pipelines can set any uniform.
     */
    public override fun setFloat(location: Int, floatValue: Float) = super.setFloat(location, floatValue)
}
