package purchase

import android.content.Context
import billing.model.ProductInfo

/** The in-app purchases: billing answers unpaid, so nothing is bought and ads may show. */
class IapManager private constructor() {
    fun canShowAds(): Boolean = true

    /** The store's products of the last query, by type (`app.ui.handlers.ViewDelegate`); the store is not reached here. */
    val subsProducts = ArrayList<ProductInfo>()
    val inAppProducts = ArrayList<ProductInfo>()
    private var purchaseState = 0
    val state: Int get() = purchaseState

    fun setState(state: Int) {
        purchaseState = state
    }

    /** Tells that the products changed; nothing listens here. */
    fun onProductsUpdated(error: String?, products: List<ProductInfo>?) {}

    companion object {
        private val instance = IapManager()

        @JvmStatic
        fun getInstance(context: Context): IapManager = instance
    }
}
