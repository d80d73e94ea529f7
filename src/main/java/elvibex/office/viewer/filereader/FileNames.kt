package elvibex.office.viewer.filereader

object FileNames {
    /** [name] with the characters a file name can't hold replaced by "_". */
    @JvmStatic
    fun sanitize(name: String): String = name.replace(Regex("[\\\\/:*?\"<>|]"), "_")
}
