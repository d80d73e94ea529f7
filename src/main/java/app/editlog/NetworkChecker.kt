/*
 * Tells whether the active network claims internet access; check and isAvailable only call
 * isConnected, and isAvailable ignores its type.
 */
package app.editlog

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** Whether the device is online now. */
object NetworkChecker {
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // With no active network the capabilities are null, so the answer is false.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        // This capability says the network is meant to reach the internet, not that a connection
        // was proven.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    @JvmStatic
    fun check(context: Context): Boolean = isConnected(context)

    @JvmStatic
    fun isAvailable(context: Context, type: Int): Boolean = isConnected(context)
}
