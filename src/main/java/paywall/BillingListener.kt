package paywall

/** Another version's premium page listener on the billing library (`app.ui.handlers.ViewDelegate`): its manager, and a failed query. */
interface BillingListener {
    val manager: Any?

    fun onQueryFailed(message: String, retry: Boolean)
}
