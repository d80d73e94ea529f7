package app.settings

import android.content.Context
import app.locale.AppLanguage
import elvibex.office.viewer.filereader.data.AppPrefs

/** The language the user chose on the language sheet, kept by name under [AppPrefs.KEY_LANGUAGE]. */
object LanguagePrefs {

    @JvmStatic
    fun hasSavedLanguage(context: Context): Boolean = getSavedLanguage(context) != null

    /** The saved language; a name no constant has counts as none. */
    @JvmStatic
    fun getSavedLanguage(context: Context): AppLanguage? {
        val name = AppPrefs.getInstance(context).getString(AppPrefs.KEY_LANGUAGE, "")
        return AppLanguage.values().firstOrNull { it.name == name }
    }

    /** Keeps [language]; null forgets the saved one, so the app follows the system's language. */
    @JvmStatic
    fun saveLanguage(context: Context, language: AppLanguage?) =
        AppPrefs.getInstance(context).putString(AppPrefs.KEY_LANGUAGE, language?.name ?: "")
}
