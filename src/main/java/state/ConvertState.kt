package state

/** Where the image-to-PDF job was started from. */
object ConvertState {
    @JvmStatic
    var isFromHome = false
}
