package app.fonts

import java.io.File

/** A step of a font download: the file it made, or why it made none. */
class FileResult(@JvmField val file: File?, @JvmField val error: AttributeReader?)
