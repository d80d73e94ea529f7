// Stand-in for the consent kit's region check: 0 for the EU/EEA/UK (where consent must be asked), 1 elsewhere,
// from the country of the device's locale.
package kit.policy.consent.region

import android.content.Context

object RegionUtils {
    private val consentRegion = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT",
        "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"
    )

    fun getRegionType(context: Context): Int {
        val locales = context.resources.configuration.locales
        val country = if (locales.isEmpty) "" else locales[0].country
        return if (country.uppercase() in consentRegion) 0 else 1
    }
}
