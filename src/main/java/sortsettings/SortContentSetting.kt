package sortsettings

/** What a file list is sorted by. */
enum class SortContentSetting {
    NAME, DATE, SIZE;

    companion object {
        @JvmField
        val DEFAULT = NAME
    }
}
