// Stand-in for the billing library's subscription support check listener (written from app/flow/CallbackAdapter's calls).
package app.billing

interface SupportCheckListener {
    fun onSupportChecked(supported: Boolean)

    fun onSupportError(message: String?)
}
