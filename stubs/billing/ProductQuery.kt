// Stand-in for the billing library's product query (the store is not reached here, so none is ever answered).
package billing

/** A query of the store's products under [tag]; its answer goes to [callback]'s listener. */
class ProductQuery(val tag: String, val callback: Callback) {
    class Callback(val listener: Any?)
}
