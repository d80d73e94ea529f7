/*
 * Marks text to be spoken exactly as written and compares by its verbatim string.
 */
package ui.text

class VerbatimTtsAnnotation(
    val verbatim: String
) : TtsAnnotation() {

    /**
     * Equal only to another VerbatimTtsAnnotation with the same string, matching hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VerbatimTtsAnnotation) return false
        if (verbatim != other.verbatim) return false

        return true
    }

    override fun hashCode(): Int {
        return verbatim.hashCode()
    }

    override fun toString(): String {
        return "VerbatimTtsAnnotation(verbatim=$verbatim)"
    }
}
