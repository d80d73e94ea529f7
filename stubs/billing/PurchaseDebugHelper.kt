// Stand-in for the billing library's debug purchase switch (a debug build's way to mark the purchase on or off):
// the store is not reached and the purchase check stays in force, so nothing is marked and the callback hears false.
package billing

class PurchaseDebugHelper {
    fun setPurchased(purchased: Boolean, callback: (Boolean) -> Unit) = callback(false)
}
