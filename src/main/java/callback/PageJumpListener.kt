package callback

/** Asks for the page jump dialog; [isRtl] when the pages run right to left. */
interface PageJumpListener {
    fun onPageCountChanged(isRtl: Boolean)
}
