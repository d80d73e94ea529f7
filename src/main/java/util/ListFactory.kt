package util

import java.util.concurrent.CopyOnWriteArrayList

object ListFactory {
    /** A list several coroutines may read and change at once. */
    @JvmStatic
    fun <T> newList(): MutableList<T> = CopyOnWriteArrayList()
}
