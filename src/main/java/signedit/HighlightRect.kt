package signedit

/** The edited document was written to its file. */
class HighlightRect : TextCharVisitor()
