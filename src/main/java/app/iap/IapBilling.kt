/*
 * Adapts a BillingManager to this app's products. A lazily created singleton supplies default
 * prices, formatted prices, price micros and plan tags by matching productId against ids obtained
 * through StringLookup. Formatted prices for subscriptions come from the product's offers, and
 * other products use the one-time offer.
 */
package app.iap

import elvibex.office.viewer.filereader.utils.debug.SettingsStore
import android.content.Context
import billing.BillingManager
import billing.listener.BillingListener
import billing.model.ProductInfo
import strings.StringLookup

class IapBilling(context: Context) : BillingManager(context) {
    companion object {
        @JvmField
        @Volatile
        var instance: IapBilling? = null

        fun getInstance(context: Context): IapBilling {
            // Double-checked locking: the volatile field is read without a lock and then checked
            // again inside synchronized, so only one instance is built even when threads race.
            return instance ?: synchronized(this) {
                instance ?: run {
                    // The application context is kept rather than the caller's, so the singleton
                    // does not hold on to an activity.
                    val applicationContext = context.applicationContext
                    StringLookup.decode("", "")
                    IapBilling(applicationContext).also { instance = it }
                }
            }
        }
    }

    /** Fallback price in micros for the known products. */
    override fun getDefaultPriceMicros(productId: String?): Long {
        // Unmatched or null ids fall back to 0; the values are micros, so 39990000 means 39.99.
        return when (productId) {
            StringLookup.decode("", "") -> 39990000L
            StringLookup.decode("", "") -> 12990000L
            StringLookup.decode("", ""), StringLookup.decode("", "") -> 39990000L
            else -> 0L
        }
    }

    override fun getFormattedPrice(productId: String?, product: ProductInfo): String {
        val tag = when (productId) {
            StringLookup.decode("", "") -> StringLookup.decode("", "")
            // For these two ids, the product id itself serves as the offer tag.
            StringLookup.decode("", ""), StringLookup.decode("", "") -> productId
            StringLookup.decode("", "") -> StringLookup.decode("", "")
            else -> null
        }
        return if (product.productType == "subs") {
            // First offer with a single tag that matches, if a tag is known.
            product.offers.firstOrNull {
                // Offers with more than one tag are skipped, and with no known tag the first
                // single-tag offer wins. A missing offer or phase yields an empty string.
                it.tags.size == 1 &&
                    (tag.isNullOrEmpty() || it.tags.contains(tag))
            }?.let { it.phases.firstOrNull() }?.formattedPrice ?: ""
        } else {
            product.oneTimeOffer.formattedPrice
        }
    }

    override fun getPriceMicros(productId: String?, product: ProductInfo): Long {
        // A null id returns 0 before any lookup; a missing price for the looked-up key also gives
        // 0.
        if (productId == null) return 0L
        return when (productId) {
            StringLookup.decode("", "") -> product.priceMicros(StringLookup.decode("", "")) ?: 0L
            StringLookup.decode("", ""), StringLookup.decode("", "") -> product.priceMicros(productId) ?: 0L
            StringLookup.decode("", "") -> product.priceMicros(StringLookup.decode("", "")) ?: 0L
            else -> 0L
        }
    }

    override fun getPlanTag(productId: String?): String {
        return when (productId) {
            StringLookup.decode("", "") -> StringLookup.decode("", "")
            StringLookup.decode("", "") -> StringLookup.decode("", "")
            StringLookup.decode("", "") -> StringLookup.decode("", "")
            StringLookup.decode("", "") -> StringLookup.decode("", "")
            else -> ""
        }
    }

    override fun prepare(context: Context): Boolean {
        // Loads the settings and always reports success.
        SettingsStore.load(context)
        return true
    }

    fun isSupported(): Boolean = true

    fun canHandleCachedReceipt(listener: BillingListener): Boolean = true
}
