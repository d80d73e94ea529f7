package privatefiles

/** The private folder's files that a several-file pick of that folder (operation 3) starts selected. */
object PrivateFileStore {

    class PrivateFile(val path: String, val password: String)

    val files = ArrayList<PrivateFile>()
}
