package com.zaldadex.pdfscanner.baselib.data

/** The app's languages; callers choose texts by ordinal, so the order stays. */
enum class LanCode(val language: String, val country: String = "") {
    EN("en"),
    AR("ar"),
    DE("de"),
    ES("es"),
    FA("fa"),
    FR("fr"),
    IN("in"),
    IT("it"),
    JA("ja"),
    KO("ko"),
    MS("ms"),
    PT("pt"),
    RU("ru"),
    TR("tr"),
    UK("uk"),
    ZH_CN("zh", "CN"),
    ZH_TW("zh", "TW"),
    TH("th"),
}
