package app.files

import java.io.File

object FileExtensions {

    /** The name without its extension ("report" for report.pdf). */
    fun nameWithoutExtension(file: File): String {
        val name = file.name
        val dot = name.lastIndexOf('.')
        return if (dot > 0) name.substring(0, dot) else name
    }

    /** The extension of [name] without its dot ("pdf"), or "" when it has none. */
    fun getExtension(name: String): String = name.substringAfterLast('.', "")

    /** The extension with its dot (".pdf"), or "" when the name has none. */
    fun extensionOf(file: File): String {
        val name = file.name
        val dot = name.lastIndexOf('.')
        return if (dot > 0) name.substring(dot) else ""
    }

    /** The extension with its dot, as app/media/MediaSaver names it. */
    fun extension(file: File): String = extensionOf(file)

    /** The name a result is shown under (app/flow2/ConvertFinishAction): the file's name. */
    fun displayName(file: File): String = file.name
}
