package elvibex.office.viewer.filereader.convert.data

/** The images of one folder of the media library; [name] is the folder's path. */
class ImageFolder(val name: String) {
    var images = ArrayList<ConvertImage>()
}
