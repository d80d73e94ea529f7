package app.util

/** A file's name from its [name] and its [extension] (with its dot), as `app/dialog2/RenameClickListener` builds it. */
object FileTypeNames {
    fun appendTo(builder: StringBuilder, name: String?, extension: String): String =
        builder.append(name).append(extension).toString()
}
