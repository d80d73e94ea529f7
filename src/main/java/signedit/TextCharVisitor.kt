package signedit

/** The result of saving an edited document: [HighlightRect] when it was written, [Failed] when not. */
sealed class TextCharVisitor {
    class Failed(val error: Throwable) : TextCharVisitor()
}
