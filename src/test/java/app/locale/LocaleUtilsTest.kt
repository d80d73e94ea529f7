/*
 * Checks how languageOf maps system locales to AppLanguage: some languages by region, unsupported
 * ones falling back to EN, and Chinese decided by script before region. The second test
 * round-trips every AppLanguage through toLocale and back.
 */
package app.locale

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocaleUtilsTest {
    @Test
    fun systemLocalesMapToTheAppsLanguagesWithChineseByScriptThenRegion() {
        assertEquals(AppLanguage.IN, languageOf(Locale("id", "ID")))
        assertEquals(AppLanguage.PT_BR, languageOf(Locale("pt", "PT")))
        // Italian depends on region: CH gives EN while IT gives IT.
        assertEquals(AppLanguage.EN, languageOf(Locale("it", "CH")))
        assertEquals(AppLanguage.IT, languageOf(Locale("it", "IT")))
        // The Hant script wins over the CN region and gives ZH_TW; with no script, HK gives ZH_TW
        // and SG gives ZH_CN.
        assertEquals(AppLanguage.ZH_TW, languageOf(Locale.Builder().setLanguage("zh").setScript("Hant").setRegion("CN").build()))
        assertEquals(AppLanguage.ZH_TW, languageOf(Locale("zh", "HK")))
        assertEquals(AppLanguage.ZH_CN, languageOf(Locale("zh", "SG")))
        assertEquals(AppLanguage.EN, languageOf(Locale("sw", "KE")))
    }

    @Test
    fun eachLanguageHasALocaleThatMapsBackToIt() {
        for (language in AppLanguage.values()) {
            assertEquals(language, languageOf(toLocale(language)))
        }
    }
}
