package listener

/**
 * Told by the file index when a load has finished and when its file list has changed since.
 */
interface LoadListener {
    fun onLoadFileFinished()

    fun onLoadFileUpdate()
}
