package callback

/** A tap on the viewer's document. */
interface ViewerListener {
    fun onSingleTap()
}
