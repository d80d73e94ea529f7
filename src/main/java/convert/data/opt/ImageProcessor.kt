package convert.data.opt

import app.convert.ImageItem

object ImageProcessor {
    /** The images made in the order of their pages. */
    class ResultComparator : Comparator<Any> {
        override fun compare(a: Any, b: Any): Int = ((a as? ImageItem)?.index ?: 0).compareTo((b as? ImageItem)?.index ?: 0)
    }
}
