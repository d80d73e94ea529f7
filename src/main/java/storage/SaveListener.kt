package storage

/** Told how a copy into shared storage ended (app/media/MediaSaver): its path, or a failure (1 no space, 2 other). */
interface SaveListener {
    fun onSaved(path: String)

    fun onFailed(code: Int, error: Throwable)
}
