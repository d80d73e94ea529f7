package support

import android.app.ActivityManager
import android.content.Context
import jp.co.cyberagent.android.gpuimage.GPUImage
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLContext

/** What the device gives the scan's filters: OpenGL ES 2 for GPUImage, and the native enhancer (FTT). */
object FilterSupport {
    /** OpenGL ES 2 is declared and EGL (as GPUImage's pixel buffer takes it) starts: a host may declare it and have none. */
    @JvmStatic
    fun hasGl(context: Context): Boolean = try {
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).deviceConfigurationInfo.reqGlEsVersion >= 0x20000 &&
            (EGLContext.getEGL() as EGL10).let { egl ->
                egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY).let { it != null && it != EGL10.EGL_NO_DISPLAY && egl.eglInitialize(it, IntArray(2)) }
            }
    } catch (e: Throwable) {
        false
    }

    /** The enhancer is in the app wherever it runs. */
    @JvmStatic
    fun isSupported(context: Context): Boolean = true

    /** A GPUImage, or null without OpenGL ES 2. */
    @JvmStatic
    fun createGpuImage(context: Context): GPUImage? = if (!hasGl(context)) null else try {
        GPUImage(context)
    } catch (e: Throwable) {
        null
    }
}
