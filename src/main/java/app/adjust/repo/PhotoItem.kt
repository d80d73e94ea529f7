package app.adjust.repo

/** A photo of the photo preview (`scan.SelectPhotosPreviewActivity`), at [path]; [isSelected] while it is picked. */
class PhotoItem(val path: String) {
    var isSelected = false
}
