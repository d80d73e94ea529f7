package elvibex.office.viewer.filereader.data.loadfile

// Wraps a MIME type in single quotes
private val mimeTypeQuoter: (String) -> CharSequence = {
    "'$it'"
}
