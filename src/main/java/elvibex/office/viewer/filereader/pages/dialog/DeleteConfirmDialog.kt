package elvibex.office.viewer.filereader.pages.dialog

/** The delete confirmation is [FileActionDialog]; its listener, with the SD card grant the recent tab asks for. */
object DeleteConfirmDialog {
    interface FileDeleteListener : FileActionListener {
        fun onSdCardPermission(dialog: FileActionDialog, isRecycle: Boolean, path: String)
    }
}
