package sortsettings

/** Which way a file list is sorted. */
enum class SortOrderSetting {
    ASCENDING, DESCENDING;

    companion object {
        @JvmField
        val DEFAULT = ASCENDING
    }
}
