package converter

/** Hears a conversion on the main thread: each page done, the folder of images made, or the fault that stopped it. */
interface ConvertListener {
    fun onError(t: Throwable)
    fun onProgress(progress: Int, total: Int)
    fun onConvertFinish(imageCount: Int, filePath: String)
}
