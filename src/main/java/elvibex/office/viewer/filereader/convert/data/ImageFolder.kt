package elvibex.office.viewer.filereader.convert.data

/** The images of one folder of the media library; [name] is the folder's path. */
class ImageFolder(val name: String) {
    var images = ArrayList<ConvertImage>()
    /** The other version's folder list's "more images" entry (app/imageadapter/FolderAdapter); none here. */
    var isMoreImages = false
}
