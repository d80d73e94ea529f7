/*
 * Restores a purchase once billing setup reports back. When setup finishes, the callback
 * unregisters itself, looks for the product by id first in the primary list and then in the
 * secondary list, and clears the current request. It then installs a bridge listener on the shared
 * billing client, which forwards to a PurchaseRestoreHandler.
 */
package app.iap

import actions.ActionAdapter
import elvibex.office.viewer.filereader.pages.IapTsActivity
import billing.PurchaseRestoreHandler
import billing.listener.BillingListener
import iapcore.BillingClientHolder
import iapcore.BillingListenerBridge
import logging.Logger as Logger2

class RestorePurchaseCallback(
    val billing: IapBilling,
    val activity: IapTsActivity,
    val productId: String,
    val source: String
) : BillingListener {
    override fun onSetupFailed() {
        // The callback is removed on failure too, so it runs at most once per registration.
        billing.removeListener(this)
    }

    override fun onSetupFinished() {
        billing.removeListener(this)
        billing.prepare(activity)
        Logger2.log("iap restore isSupportSubscribe = " + billing.isSupportSubscribe())

        val product = billing.primaryProducts.firstOrNull { it.productId == productId }
            ?: billing.secondaryProducts.firstOrNull { it.productId == productId }
            ?: return
        billing.currentRequest = null

        val restoreHandler = PurchaseRestoreHandler(source, billing, product)
        val restoredId = product.productId
        val action = ActionAdapter(2, restoreHandler, restoredId)
        Logger2.log("iap restore Purchase: productId = ".concat(restoredId))

        val client = BillingClientHolder.getInstance()
        // Locking on the shared client keeps the context check and the listener swap together
        // against other threads using the same holder.
        synchronized(client) {
            val applicationContext = activity.applicationContext
            BillingClientHolder.checkContext(applicationContext, "setBillingListener")
            client.setBillingListener(applicationContext, BillingListenerBridge(client, action))
        }
    }
}
