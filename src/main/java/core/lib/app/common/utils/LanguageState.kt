package core.lib.app.common.utils

import app.locale.AppLanguage

/** The language chosen in this process, once read from the preferences or changed on the language sheet. */
object LanguageState {
    @JvmField
    var cachedLanCode: AppLanguage? = null
}
