package app.pdf.signedit

/**
 * Another version's signature editor, which `app/listeners/PdfActionLambda` 1 clears as the editor starts again; its
 * state can't be read from that one line, and the built editor keeps its signatures in the screen's [SignatureController].
 */
class SignEditor {
    companion object {
        @JvmField
        val companion = this

        @JvmStatic
        fun clear() = Unit
    }
}
