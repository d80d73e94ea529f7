package gpufilter

import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter

/** Hands [bitmap] to a two-input filter as its second image, on the GL thread. */
class BitmapUploadTask(val kind: Int, val filter: GPUImageTwoInputFilter, val bitmap: Bitmap) : Runnable {
    override fun run() {
        if (!bitmap.isRecycled) filter.bitmap = bitmap
    }
}
