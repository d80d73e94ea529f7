package app.main.module.core.manager.consent

import android.app.Activity
import android.content.Context
import kit.policy.consent.log.ConsentLogger
import kit.policy.consent.region.RegionUtils

/**
 * The user's consent to personalised ads and analytics. Outside the EU region it is not asked
 * for; in the EU it stands only once the consent form has recorded it.
 */
class ConsentManager private constructor(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun requestConsent(activity: Activity) {
        if (RegionUtils.getRegionType(activity) != 0) {
            prefs.edit().putBoolean(KEY_GIVEN, true).apply()
        }
        ConsentLogger.getInstance().log(activity, "Consent: requested")
    }

    fun isConsentGiven(context: Context): Boolean = prefs.getBoolean(KEY_GIVEN, false)

    companion object {
        private const val PREFS = "consent"
        private const val KEY_GIVEN = "given"

        @Volatile
        private var instance: ConsentManager? = null

        fun getInstance(context: Context): ConsentManager =
            instance ?: synchronized(this) { instance ?: ConsentManager(context).also { instance = it } }
    }
}
