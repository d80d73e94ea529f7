package app.locale

/**
 * The languages the app can be shown in. Stored by name (valueOf) and told apart by ordinal in
 * places, so the order stays.
 */
enum class AppLanguage {
    AR, DE, ES, EN, FA, FR, IN, IT, JA, KO, MS, PT_BR, RU, TR, VI, UZ, TH, FIL, UK, PL, ZH_TW, UR, ZH_CN,
}
