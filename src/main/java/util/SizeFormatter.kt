/*
 * Divides by 1024 per unit and prints one decimal with a dot; GB is the top unit, so larger sizes
 * stay in GB.
 */
package util

import java.util.Locale

/** A file size for people: 1536 is "1.5 KB". */
object SizeFormatter {
    fun format(bytes: Long): String {
        if (bytes < 1024) return "$bytes B"
        var value = bytes / 1024.0
        for (unit in listOf("KB", "MB", "GB")) {
            if (value < 1024 || unit == "GB") return String.format(Locale.US, "%.1f %s", value, unit)
            value /= 1024
        }
        return ""
    }
}
