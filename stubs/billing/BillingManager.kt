// Stand-in for the billing library's manager (Google Play Billing behind the maker's billing library; the
// store is not reached here): it never connects, offers no product and answers unpaid. The app's subclass
// gives the prices and plan tags.
package billing

import android.content.Context
import billing.listener.BillingListener
import billing.model.ProductInfo

abstract class BillingManager(val context: Context) {
    private val listeners = ArrayList<BillingListener>()
    var primaryProducts: List<ProductInfo> = emptyList()
    var secondaryProducts: List<ProductInfo> = emptyList()
    var currentRequest: Any? = null
    /** Whether the user subscribed, as last read from the preferences (null until read). */
    var subscribedCache: Boolean? = null

    abstract fun getDefaultPriceMicros(productId: String?): Long
    abstract fun getFormattedPrice(productId: String?, product: ProductInfo): String
    abstract fun getPriceMicros(productId: String?, product: ProductInfo): Long
    abstract fun getPlanTag(productId: String?): String
    abstract fun prepare(context: Context): Boolean

    /** Connects to the store: it can't be reached, so each listener hears that the setup failed. */
    fun addListener(listener: BillingListener) {
        listeners.add(listener)
        listener.onSetupFailed()
    }

    fun removeListener(listener: BillingListener) {
        listeners.remove(listener)
    }

    init {
        last = this
    }

    /** The purchase's state as the store last told it: never reached here, so it stays empty (unpaid). */
    class State {
        @JvmField var value: Any? = null
    }

    @JvmField val state = State()

    /** Opens the store's purchase page: the store can't be reached, nothing is bought. */
    fun launchPurchase() {}

    companion object {
        @Volatile private var last: BillingManager? = null

        /** The manager the app made (its subclass, made at the app's start). */
        @JvmStatic fun getInstance(): BillingManager = checkNotNull(last) { "no billing manager made" }
    }

    fun isReady(): Boolean = false
    fun isSupportSubscribe(): Boolean = false
    val isSubscribeSupported: Boolean get() = isSupportSubscribe()
    fun isPremium(): Boolean = false
}
