package com.zaldadex.pdfscanner.baselib.utils

import android.content.Context
import app.locale.AppLanguage
import app.locale.currentLanguage
import app.locale.languageOf
import java.util.Locale

object LocaleUtils {

    /** Formats follow the language the screen is shown in (the device's). */
    @JvmStatic
    fun updateLocale(context: Context) {
        val locales = context.resources.configuration.locales
        if (!locales.isEmpty && Locale.getDefault() != locales[0]) Locale.setDefault(locales[0])
    }

    /** The language the app is shown in (its per-app locale, else the system's). */
    @JvmStatic
    fun getLanCode(context: Context): AppLanguage = currentLanguage(context)

    @JvmStatic
    fun fromLocale(locale: Locale): AppLanguage = languageOf(locale)

    @JvmStatic
    fun fromContext(context: Context): AppLanguage = currentLanguage(context)

    /** Counts are written without a space before their unit (Chinese, Japanese, Korean). */
    fun useCompactFormat(context: Context): Boolean =
        getLanCode(context) in setOf(AppLanguage.ZH_CN, AppLanguage.ZH_TW, AppLanguage.JA, AppLanguage.KO)
}
