package app.feature

import android.content.Context

/** Whether a feature's "new" tag may show (a remote setting; here its default: on). */
object FeatureGate {
    @JvmStatic
    fun isAvailable(context: Context, feature: Long): Boolean = true

    @JvmStatic
    fun isEnabled(context: Context, feature: Long): Boolean = isAvailable(context, feature)
}
