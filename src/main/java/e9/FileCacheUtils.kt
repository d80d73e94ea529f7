package e9

import android.content.Context
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import java.io.File

object FileCacheUtils {
    /** Takes the file's size and time into the index again: 1 when it is indexed, else 0. */
    fun update(context: Context, path: String, password: String): Int =
        if (LoadFileRepo.getInstance(context).upsertLoadedFile(File(path)) != null) 1 else 0
}
