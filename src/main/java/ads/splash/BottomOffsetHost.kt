package ads.splash

/** A screen with something fixed at its bottom (a banner, a bar) that toasts keep clear of. */
interface BottomOffsetHost {
    /** The height in pixels kept free at the bottom, 0 when there is nothing there. */
    fun bottomInset(): Int
}
