package ad

/** Whether a full-screen ad is in front now; the home page holds its guide back while it is. */
object AdState {
    @JvmStatic
    var isShowing = false
}
