package viewmodel

import androidx.lifecycle.ViewModel
import app.cache.model.FileModel

/** The several-file picker's selection, in the order picked, with each locked PDF's password. */
class FileSelectViewModel : ViewModel() {

    class SelectedFile {
        var file: FileModel? = null
        var password: String = ""
    }

    val selectedFiles = ArrayList<SelectedFile>()
}
