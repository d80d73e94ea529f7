package app.util

object ListUtils {
    /** The [n]th element from the end of [list] (1 is the last), null where there is none. */
    @JvmStatic
    fun getFromEnd(n: Int, list: List<*>): Any? = list.getOrNull(list.size - n)
}
