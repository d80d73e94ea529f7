package elvibex.office.viewer.filereader.viewer.wps.scroll

/** The office reader's scroll handle, as app/dispatch/ViewClickHandler 0 hides it while the search bar shows. */
interface WPSViewerScrollHandleInter {
    fun setHidden(hidden: Boolean)
    fun setScrollEnabled(enabled: Boolean)

    /** Whether a finger holds it (app/callback/ActionRunnable 2 lets go). */
    var isTouching: Boolean

    /** The page list it scrolls (`app/dispatch/ViewActionTask` 0 redraws it). */
    fun getListView(): android.view.View?

    companion object {
        /** Its delayed hide (`app/dispatch/CodeDispatchRunnable` 4). */
        @JvmStatic
        fun hideDelayed(handle: WPSViewerScrollHandleInter) = handle.setHidden(true)
    }
}
