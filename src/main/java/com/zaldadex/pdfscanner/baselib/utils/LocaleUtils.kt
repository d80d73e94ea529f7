package com.zaldadex.pdfscanner.baselib.utils

import android.content.Context
import com.zaldadex.pdfscanner.baselib.data.LanCode
import java.util.Locale

object LocaleUtils {

    /** Formats follow the language the screen is shown in (the device's). */
    @JvmStatic
    fun updateLocale(context: Context) {
        val locales = context.resources.configuration.locales
        if (!locales.isEmpty && Locale.getDefault() != locales[0]) Locale.setDefault(locales[0])
    }

    fun getLanCode(context: Context): LanCode {
        val locales = context.resources.configuration.locales
        return fromLocale(if (locales.isEmpty) Locale.getDefault() else locales[0])
    }

    /** The app language for [locale]; Chinese outside the mainland is traditional, anything unknown English. */
    fun fromLocale(locale: Locale): LanCode {
        val language = if (locale.language == "id") "in" else locale.language
        if (language == "zh") {
            return if (locale.country == "CN" || locale.script == "Hans") LanCode.ZH_CN else LanCode.ZH_TW
        }
        return LanCode.values().firstOrNull { it.language == language } ?: LanCode.EN
    }

    /** Counts are written without a space before their unit (Chinese, Japanese, Korean). */
    fun useCompactFormat(context: Context): Boolean =
        getLanCode(context) in setOf(LanCode.ZH_CN, LanCode.ZH_TW, LanCode.JA, LanCode.KO)
}
