package model

/**
 * A compressed file as the compress result dialog shows it: [file] the one compressed, [path] and [name] the
 * smaller copy, its [pages], the sizes before and after, and its [type] (2 a PDF).
 */
class CompressItem(
    @JvmField val file: String,
    val path: String,
    val name: String,
    val pages: Int,
    val originalSize: Long,
    val compressedSize: Long,
    val type: Int = 2
)
