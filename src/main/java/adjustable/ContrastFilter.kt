package adjustable

import android.graphics.Bitmap
import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter
import java.nio.ByteBuffer
import java.util.LinkedList

/**
 * A two-input GPUImage filter that mixes a second image (the [inputBitmap], uploaded by a task queued on
 * [runOnDraw]) into the first by `mixturePercent`, with its values and uniforms open to the pipelines.
 */
class ContrastFilter(vertexShader: String, fragmentShader: String) : GPUImageTwoInputFilter(vertexShader, fragmentShader), AdjustableAiFilter {
    var mixLocation: Int = -1
    var mixturePercent: Float = 0f
    var mixturePercentLocation: Int = -1
    var textureBuffer: ByteBuffer? = null
    var inputBitmap: Bitmap? = null
    /** Work for the GL thread, run before the next draw. */
    val runOnDraw = LinkedList<Runnable>()

    override fun onInit() {
        super.onInit()
        mixturePercentLocation = GLES20.glGetUniformLocation(program, "mixturePercent")
    }

    override fun onInitialized() {
        super.onInitialized()
        setFloat(mixturePercentLocation, mixturePercent)
    }

    override fun runPendingOnDrawTasks() {
        synchronized(runOnDraw) {
            while (runOnDraw.isNotEmpty()) runOnDraw.removeFirst().run()
        }
        // the uploads queued above run now, before this draw
        super.runPendingOnDrawTasks()
    }

    public override fun setFloat(location: Int, floatValue: Float) = super.setFloat(location, floatValue)
}
