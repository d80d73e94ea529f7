package feature

/** Hears the page range dialog on behalf of [callback], the merged callback given the page (callbacks.SwitchCallback 7, app/callback/ViewActionFunction 0). */
class PageRangeListener(@JvmField val callback: Any) {
    /** The page number chosen goes to [callback] where it takes one (`ViewActionFunction` 0 shows the page). */
    @Suppress("UNCHECKED_CAST")
    fun onPage(page: Int) {
        (callback as? (Any?) -> Any?)?.invoke(page)
    }
}
