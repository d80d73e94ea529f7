// Stand-in for the billing library's product (the store is not reached here, so none is ever offered).
package billing.model

import com.android.billingclient.api.ProductDetails

class ProductInfo(var productId: String = "", var productType: String = "") {
    /** A price as shown (what is read of it). */
    class Phase(val formattedPrice: String) {
        /** A one-time price as `app.ui.handlers.ViewDelegate` makes it (kind, micros not kept). */
        constructor(kind: Int, priceMicros: Long, formattedPrice: String) : this(formattedPrice)

        /** A subscription offer's phase (micros, currency not kept). */
        constructor(priceMicros: Long, formattedPrice: String, currencyCode: String) : this(formattedPrice)
    }

    class Offer {
        var offerToken = ""
        val tags = ArrayList<String>()
        val phases = ArrayList<Phase>()
    }

    val offers = ArrayList<Offer>()
    var oneTimeOffer = Phase("")
    /** The store's own description of the product. */
    var details: ProductDetails? = null
    private val prices = HashMap<String, Long>()

    fun priceMicros(tag: String): Long? = prices[tag]
}
