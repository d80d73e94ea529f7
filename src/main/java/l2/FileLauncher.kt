package l2

import androidx.appcompat.app.AppCompatActivity
import file.FileOpenHelper
import java.io.File

object FileLauncher {
    var enabled = true

    /** Opens the file at [path] in the app; false when it is gone or opening is turned off. */
    fun open(activity: AppCompatActivity, path: String): Boolean {
        if (!enabled || !File(path).exists()) return false
        FileOpenHelper.openFile(activity, path, "")
        return true
    }
}
