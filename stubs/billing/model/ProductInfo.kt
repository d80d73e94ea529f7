// Stand-in for the billing library's product (the store is not reached here, so none is ever offered).
package billing.model

class ProductInfo(val productId: String, val productType: String) {
    class Phase(val formattedPrice: String)
    class Offer(val tags: List<String>, val phases: List<Phase>)

    var offers: List<Offer> = emptyList()
    var oneTimeOffer = Phase("")
    private val prices = HashMap<String, Long>()

    fun priceMicros(tag: String): Long? = prices[tag]
}
