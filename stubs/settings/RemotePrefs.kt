// Stand-in for the remote config service's stored values (a remote server, not reached): every value is
// the default the caller gives.
package settings

import android.content.Context

object RemotePrefs {
    @JvmStatic
    fun getString(context: Context, key: String, defaultValue: String): String = defaultValue
}
