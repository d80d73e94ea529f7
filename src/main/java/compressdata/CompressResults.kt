package compressdata

import java.io.File

/** The compressed copies of the last compress, which its success page opens (`app/ui/handlers/ActionHandler2` 7). */
object CompressResults {
    val results = ArrayList<File>()
}
