package app.dialog2

import android.text.InputFilter
import android.text.Spanned

/** Drops the characters a file name cannot hold as they are typed. */
class FileNameInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            if (c !in ILLEGAL) kept.append(c)
        }
        return if (kept.length == end - start) null else kept
    }

    companion object {
        private const val ILLEGAL = "\"*/:<>?\\|\u007f"
    }
}
