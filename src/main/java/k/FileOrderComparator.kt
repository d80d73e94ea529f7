package k

import java.io.File

/** Orders files by name, runs of digits by their value ("page_2" before "page_10"); [order] 1 is the reverse. */
class FileOrderComparator(private val order: Int) : Comparator<File> {
    private val parts = Regex("\\d+|\\D+")

    override fun compare(a: File, b: File): Int {
        val left = parts.findAll(a.name).map { it.value }.toList()
        val right = parts.findAll(b.name).map { it.value }.toList()
        for (i in 0 until minOf(left.size, right.size)) {
            val x = left[i]
            val y = right[i]
            val result = if (x[0].isDigit() && y[0].isDigit()) x.toBigInteger().compareTo(y.toBigInteger()) else x.compareTo(y)
            if (result != 0) return if (order == 1) -result else result
        }
        val result = left.size - right.size
        return if (order == 1) -result else result
    }
}
