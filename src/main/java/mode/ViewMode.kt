package mode

/** The reader's page layout: one continuous scroll, or a page at a time. */
enum class ViewMode { SCROLL, PAGE }
