package app.promo

import android.content.Context
import app.iap.IapBilling

/** The home's premium button: shown to those who have not bought, while the store offers its products. */
class PromoSettings private constructor(private val context: Context) {
    fun isPurchased(): Boolean = IapBilling.getInstance(context).isPremium()

    fun isPromoEnabled(): Boolean = IapBilling.getInstance(context).isReady()

    companion object {
        @JvmStatic
        fun get(context: Context) = PromoSettings(context.applicationContext)
    }
}
