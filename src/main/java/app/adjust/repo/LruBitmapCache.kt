package app.adjust.repo

/** The pages' bitmaps kept by id, at most [maxSize] of them, the least recently used let go first; a null put removes. */
class LruBitmapCache<K, V>(private val maxSize: Int) {
    private val map = object : LinkedHashMap<K, V & Any>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V & Any>?): Boolean = size > maxSize
    }

    @Synchronized
    operator fun get(key: K): V? = map[key]

    @Synchronized
    fun put(key: K, value: V?) {
        if (value == null) map.remove(key) else map[key] = value
    }

    @Synchronized
    fun remove(key: K): V? = map.remove(key)

    @Synchronized
    fun clear() = map.clear()
}
