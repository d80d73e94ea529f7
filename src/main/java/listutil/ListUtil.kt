package listutil

object ListUtil {
    /** A copy of [list] to go through while the list itself may change. */
    @JvmStatic
    fun <T> snapshot(list: List<T>): List<T> = synchronized(list) { ArrayList(list) }
}
