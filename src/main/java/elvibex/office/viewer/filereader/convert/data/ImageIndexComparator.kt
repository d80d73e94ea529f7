package elvibex.office.viewer.filereader.convert.data

/** Orders images by their place in the selection. */
class ImageIndexComparator : Comparator<ConvertImage> {
    override fun compare(a: ConvertImage, b: ConvertImage) = a.selectedIndex.compareTo(b.selectedIndex)
}
