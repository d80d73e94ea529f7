package elvibex.office.viewer.filereader.filemodule

import android.os.Environment
import java.io.File

object FileModuleConfig {

    /** The folder that takes files restored from the recycle bin that cannot go back to the card. */
    fun getRecoveryDir(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
}
