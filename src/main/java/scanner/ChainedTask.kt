package scanner

import camera.CameraHolder
import worker.WorkerThread

/**
 * A merged task that is not in the tree, written with the branch its caller uses (`app/dispatch/ViewActionTask` 1):
 * 0, the camera's next worker waits for the [previous] one to end. What it then does can't be read from its callers.
 */
class ChainedTask(private val kind: Int, private val previous: WorkerThread?, private val holder: CameraHolder) : Runnable {
    override fun run() {
        when (kind) {
            0 -> previous?.join()
        }
    }
}
