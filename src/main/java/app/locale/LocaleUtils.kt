/*
 * Converts between platform locales and the app's AppLanguage values. currentLanguage and
 * languageOf lowercase the language and country codes, then test them against a fixed chain of
 * codes; Chinese goes to chineseVariant, and any language not listed falls back to EN. toLocale
 * maps each AppLanguage back to a Locale. For these locales, the result of toLocale maps back to
 * the same value through languageOf.
 */
package app.locale

import android.content.Context
import android.text.TextUtils
import java.util.Locale

/**
 * Reads only the first entry of the configuration's locale list, which is the highest-priority
 * locale.
 */
fun currentLanguage(ctx: Context): AppLanguage {
    val locale = ctx.resources.configuration.locales.get(0)
    val language = locale.language.lowercase()
    val country = locale.country.lowercase()
    return when {
        language.equals("ar") -> AppLanguage.AR
        language.equals("es") -> AppLanguage.ES
        language.equals("fr") -> AppLanguage.FR
        // Both "in" and "id" are accepted as Indonesian, because Java Locale may report the older
        // code "in".
        language.equals("in") || language.equals("id") -> AppLanguage.IN
        // Italian matches only with country Italy, so "it" with country "ch" matches no other
        // branch and ends at EN.
        language.equals("it") && country.equals("it") -> AppLanguage.IT
        language.equals("ko") -> AppLanguage.KO
        language.equals("ms") -> AppLanguage.MS
        // This branch and the next both give PT_BR, so Portuguese from Portugal also becomes
        // PT_BR.
        language.equals("pt") && country.equals("br") -> AppLanguage.PT_BR
        language.equals("pt") -> AppLanguage.PT_BR
        language.equals("ru") -> AppLanguage.RU
        language.equals("tr") -> AppLanguage.TR
        language.equals("en") -> AppLanguage.EN
        language.equals("zh") -> chineseVariant(country, locale)
        language.equals("th") -> AppLanguage.TH
        language.equals("de") -> AppLanguage.DE
        language.equals("fil") -> AppLanguage.FIL
        language.equals("fa") -> AppLanguage.FA
        language.equals("ur") -> AppLanguage.UR
        language.equals("uk") -> AppLanguage.UK
        language.equals("uz") -> AppLanguage.UZ
        language.equals("ja") -> AppLanguage.JA
        language.equals("vi") -> AppLanguage.VI
        language.equals("pl") -> AppLanguage.PL
        else -> AppLanguage.EN
    }
}

/**
 * The when covers every AppLanguage, so it must be extended when a value is added. For example,
 * ZH_TW gives zh_TW, which chineseVariant maps back by the country "tw".
 */
fun toLocale(lang: AppLanguage): Locale = when (lang) {
    AppLanguage.AR -> Locale("ar")
    AppLanguage.DE -> Locale.GERMAN
    AppLanguage.ES -> Locale("es")
    AppLanguage.EN -> Locale.ENGLISH
    AppLanguage.FA -> Locale("fa")
    AppLanguage.FR -> Locale.FRENCH
    AppLanguage.IN -> Locale("in")
    AppLanguage.IT -> Locale.ITALY
    AppLanguage.JA -> Locale.JAPAN
    AppLanguage.KO -> Locale.KOREAN
    AppLanguage.MS -> Locale("ms")
    AppLanguage.PT_BR -> Locale("pt", "BR")
    AppLanguage.RU -> Locale("ru")
    AppLanguage.TR -> Locale("tr")
    AppLanguage.VI -> Locale("vi")
    AppLanguage.UZ -> Locale("uz")
    AppLanguage.TH -> Locale("th")
    AppLanguage.FIL -> Locale("fil")
    AppLanguage.UK -> Locale("uk")
    AppLanguage.PL -> Locale("pl")
    AppLanguage.ZH_TW -> Locale.TAIWAN
    AppLanguage.UR -> Locale("ur")
    AppLanguage.ZH_CN -> Locale.SIMPLIFIED_CHINESE
}

/**
 * Same mapping as currentLanguage for a given locale. "ko" is tested later here, but no code
 * appears in two branches, so the order does not change the result.
 */
fun languageOf(locale: Locale): AppLanguage {
    val language = locale.language.lowercase()
    val country = locale.country.lowercase()
    return when {
        language.equals("ar") -> AppLanguage.AR
        language.equals("es") -> AppLanguage.ES
        language.equals("fr") -> AppLanguage.FR
        language.equals("in") || language.equals("id") -> AppLanguage.IN
        language.equals("it") && country.equals("it") -> AppLanguage.IT
        language.equals("ms") -> AppLanguage.MS
        language.equals("pt") && country.equals("br") -> AppLanguage.PT_BR
        language.equals("pt") -> AppLanguage.PT_BR
        language.equals("ru") -> AppLanguage.RU
        language.equals("tr") -> AppLanguage.TR
        language.equals("en") -> AppLanguage.EN
        language.equals("zh") -> chineseVariant(country, locale)
        language.equals("th") -> AppLanguage.TH
        language.equals("de") -> AppLanguage.DE
        language.equals("fil") -> AppLanguage.FIL
        language.equals("fa") -> AppLanguage.FA
        language.equals("ur") -> AppLanguage.UR
        language.equals("uk") -> AppLanguage.UK
        language.equals("uz") -> AppLanguage.UZ
        language.equals("ja") -> AppLanguage.JA
        language.equals("vi") -> AppLanguage.VI
        language.equals("ko") -> AppLanguage.KO
        language.equals("pl") -> AppLanguage.PL
        else -> AppLanguage.EN
    }
}

/**
 * The script tag takes priority over country: zh-Hant-CN gives ZH_TW. With no script, only "tw",
 * "hk" and "mo" give ZH_TW, and an empty or unknown country gives ZH_CN.
 */
fun chineseVariant(country: String, locale: Locale): AppLanguage {
    val script = locale.script.lowercase()
    return when {
        !TextUtils.isEmpty(script) && script.equals("hans") -> AppLanguage.ZH_CN
        !TextUtils.isEmpty(script) && script.equals("hant") -> AppLanguage.ZH_TW
        else -> when (country) {
            "tw", "hk", "mo" -> AppLanguage.ZH_TW
            "cn" -> AppLanguage.ZH_CN
            else -> AppLanguage.ZH_CN
        }
    }
}
