package elvibex.office.viewer.filereader.viewer.data

/** How the viewer lays out pages: one under the other, or one at a time; [value] is what is stored. */
enum class ViewType(val value: Int) {
    CONTINUOUS(0),
    PAGE_BY_PAGE(1)
}
