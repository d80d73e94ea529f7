package cache

/** Another version's cache of items with the current one (app/dispatch/ViewUpdateTask 13 empties it); nothing here fills one. */
class ItemCache {
    val items = ArrayList<Any?>()
    var current: Any? = null
}
