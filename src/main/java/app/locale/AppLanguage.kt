package app.locale

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import app.settings.LanguagePrefs
import core.lib.app.common.utils.LanguageState

/**
 * The languages the app can be shown in (also named `LanCode`). Stored by name (valueOf) and told
 * apart by ordinal (the crash screen's texts 0 to 16, ordinal 18's text size), so the order stays.
 */
enum class AppLanguage {
    EN, AR, DE, ES, FA, FR, IN, IT, JA, KO, MS, PT_BR, RU, TR, VI, ZH_TW, ZH_CN, TH, UK, PL, UZ, FIL, UR;

    /** The language's name in itself, as the language sheet lists it. */
    val displayName: String
        get() = toLocale(this).let { it.getDisplayName(it) }.replaceFirstChar { it.uppercase() }

    /**
     * Keeps this language as the user's choice and shows the app in it (AppCompat's per-app locales,
     * which the system, or AppCompat's locale store below Android 13, keeps across starts).
     */
    fun saveAndChangedLanguage(ctx: Context) {
        LanguagePrefs.saveLanguage(ctx, this)
        LanguageState.cachedLanCode = this
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.create(toLocale(this)))
    }
}
