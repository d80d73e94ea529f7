package feature

/** Hears the page range dialog on behalf of [callback], the merged callback given the page (callbacks.SwitchCallback 7, app/callback/ViewActionFunction 0). */
class PageRangeListener(@JvmField val callback: Any)
