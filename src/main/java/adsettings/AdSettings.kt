package adsettings

import android.content.Context

/** The ads' switches: no ad SDK is in the build (its stand-ins load nothing), so ads are off. */
class AdSettings private constructor() {
    fun isEnabled(context: Context): Boolean = false

    fun isAlwaysOn(): Boolean = false

    companion object {
        private val instance = AdSettings()

        @JvmStatic
        fun getInstance(): AdSettings = instance
    }
}
