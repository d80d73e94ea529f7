package app.feature

import android.content.Context

/**
 * The switches of the app's paid features. No remote settings here: every feature is on; none is unlocked,
 * since nothing is bought (billing answers unpaid).
 */
class FeatureConfig private constructor() {
    fun isEnabled(context: Context): Boolean = true

    fun isUnlocked(): Boolean = false

    companion object {
        private val instance = FeatureConfig()

        @JvmStatic
        fun get(): FeatureConfig = instance
    }
}
