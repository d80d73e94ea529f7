package app.editlog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.style.BackgroundColorSpan
import androidx.fragment.app.FragmentActivity
import lib.common.base.activity.BaseActivity as LegacyBaseActivity
import core.lib.app.common.utils.LanguageState as LanguageSettings
import textutil.StringConcat
import elvibex.office.viewer.filereader.R

/**
 * Localisation and string-formatting helpers.
 */
object FormatUtils {

    /** Formats [timestamp] as MM/dd/yyyy in the first locale of the resources' configuration. */
    fun formatDate(context: Context, timestamp: Long): String =
        java.text.SimpleDateFormat("MM/dd/yyyy", context.resources.configuration.locales[0]).format(timestamp)

    fun formatDateFragment(context: FragmentActivity, timestamp: Long): String =
        java.text.SimpleDateFormat("MM/dd/yyyy", context.resources.configuration.locales[0]).format(timestamp)

    /**
     * Joins [label], [separator] and [sizeString] into one string, in reverse order for
     * right-to-left layouts.
     */
    fun formatLocalized(context: Context, label: String, sizeString: String, separator: String): String =
        if (LanguageSettings.isRtl(context)) StringConcat.concat(sizeString, separator, label)
        else StringConcat.concat(label, separator, sizeString)

    /**
     * Gives the first case-insensitive occurrence of [searchText] inside [rawString]
     * a [BackgroundColorSpan].
     */
    fun highlightSearchText(context: LegacyBaseActivity, rawString: String, searchText: String): Spanned {
        val index = rawString.indexOf(searchText, 0, true)
        return if (searchText.isEmpty() || index < 0) {
            SpannedString(rawString)
        } else {
            SpannableString(rawString).also { spannable ->
                if (index >= 0) {
                    spannable.setSpan(
                        BackgroundColorSpan(context.resources.getColor(R.color.search_text_highlight)),
                        index, index + searchText.length, 0
                    )
                }
            }
        }
    }
}
