// Stand-in for the remote config service as the office viewer reads it (a remote server, not reached):
// the defaults.
package config

class RemoteConfig private constructor() {
    /** Whether the viewer hides the navigation bar; off by default. */
    fun isImmersiveMode(): Boolean = false

    companion object {
        private val instance = RemoteConfig()

        @JvmStatic
        fun getInstance(): RemoteConfig = instance
    }
}
