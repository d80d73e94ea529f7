// Stand-in for the billing library's setup listener (the store is not reached here).
package billing.listener

interface BillingListener {
    fun onSetupFailed()
    fun onSetupFinished()
}
