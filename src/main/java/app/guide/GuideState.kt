package app.guide

/** Whether one of the app's guides covers the screen. */
object GuideState {
    @JvmField
    var isGuideShowing = false
}
