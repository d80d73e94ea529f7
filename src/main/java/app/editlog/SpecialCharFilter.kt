/*
 * Input filter that deletes every match of a case-insensitive pattern from typed or pasted text.
 */
package app.editlog

import android.text.InputFilter
import android.text.Spanned
import strings.StringLookup
import java.util.regex.Pattern

class SpecialCharFilter: InputFilter {
    val pattern: Pattern = Pattern.compile(StringLookup.lookup("", ""), Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        if (source == null) return null
        // Matches across the whole source rather than start..end. Returning the source unchanged
        // when nothing matches keeps the edit as typed.
        val m = pattern.matcher(source)
        return if (m.find()) {
            m.replaceAll("")
        } else source
    }
}
