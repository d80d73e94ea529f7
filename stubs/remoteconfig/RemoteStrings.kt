// Stand-in for the remote config service's string reader (a remote server, not reached): every value is
// the default the caller gives.
package remoteconfig

import android.content.Context

object RemoteStrings {
    @JvmStatic
    fun getCommonRemoteConfigString(context: Context, source: String?, key: String, defaultValue: String): String = defaultValue

    @JvmStatic
    fun getRemoteConfigABTest(key: String, defaultValue: String): String = defaultValue
}
