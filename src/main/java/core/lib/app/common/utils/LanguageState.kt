package core.lib.app.common.utils

import android.content.Context
import android.view.View
import app.locale.AppLanguage

/** The language chosen in this process, once read from the preferences or changed on the language sheet. */
object LanguageState {
    @JvmField
    var cachedLanCode: AppLanguage? = null

    /** Whether the app is laid out right to left. */
    @JvmStatic
    fun isRtl(context: Context): Boolean = context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
