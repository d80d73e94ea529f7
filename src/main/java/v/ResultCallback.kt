package v

/** Hears the paths of the images saved to the public folder. */
interface ResultCallback {
    fun onResult(paths: List<String>?)
}
