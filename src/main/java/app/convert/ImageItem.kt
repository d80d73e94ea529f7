package app.convert

/** An image made from a page (or chosen), at [path]; [index] its place among them. */
class ImageItem(val id: Long, var path: String, var index: Int = 0) {
    var isSelected: Boolean = false
    var selectionOrder: Int = 0
    var fileSize = 0L
    var invalid = false
}
