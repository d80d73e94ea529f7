package elvibex.office.viewer.filereader.convert.data

/** An image of the media library offered for conversion; [selectedIndex] is its place in the selection, from 1. */
class ConvertImage(val id: Long, val path: String, val size: Long) {
    var selected = false
        private set
    var selectedIndex = -1
    // true when the image can't be read: it is shown as broken and can't be selected
    var corrupt = false
    // still being prepared: another version's photo pager (app/imageadapter/PhotoPagerAdapter) shows it loading; nothing here prepares one
    var isProcessing = false

    fun needsProcessing() = isProcessing

    fun setSelected(selected: Boolean) {
        this.selected = selected
        if (!selected) selectedIndex = -1
    }
}
