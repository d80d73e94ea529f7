// Stand-in for the update library's info loader (the maker's upgrade library, which fetches the update dialog's
// info from its server for the app's version): the server is not reached here, so nothing is cached and no info loads.
package app.update

import android.content.Context
import app.reasons.UpgradeInfo

object Upgrade {
    fun preloadUpdateInfo(context: Context, updateInfo: UpgradeInfo?, platform: String) {}

    fun loadUpdateInfo(context: Context, platform: String): UpgradeInfo? = null
}
