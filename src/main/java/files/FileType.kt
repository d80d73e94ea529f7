package files

/** The kinds of file the event log tells apart when a file is opened (`app.editlog.EditLog.logOpenFile`). */
enum class FileType { Pdf, Text, Image, Ebook, Presentation, Document, Audiobook, Compression }
