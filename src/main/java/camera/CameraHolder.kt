package camera

import android.hardware.Camera

/**
 * Another version's camera on the old camera API, as `app/dispatch/SwitchTask` 1 knows it (it picks the focus mode):
 * the open device and whether taps must focus. Nothing here opens one; the scanner's camera is `CameraActivity`.
 */
class CameraHolder {
    @Suppress("DEPRECATION")
    var camera: Camera? = null
    var needsAutoFocus = false

    /** The last worker started (`app/dispatch/ViewActionTask` 1 chains the next one after it). */
    var workerThread: worker.WorkerThread? = null
}
