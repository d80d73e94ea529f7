package elvibex.office.viewer.filereader.convert

object PathUtils {
    /** The folder path [dir], the [separator] and the [name] in it, as one path. */
    @JvmStatic
    fun join(dir: String, separator: String, name: String?): String = dir + separator + (name ?: "")
}
