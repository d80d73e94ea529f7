package storage

import android.os.Environment
import java.io.File

object StoragePaths {
    /** The shared storage's root folder, ending with a separator. */
    @JvmStatic
    fun getStorageRoot(): String = Environment.getExternalStorageDirectory().absolutePath + File.separator
}
