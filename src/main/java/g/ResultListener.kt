package g

/** Hears that saving the images to the public folder failed. */
interface ResultListener {
    fun onError(e: Exception)
}
