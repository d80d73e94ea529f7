package browser

import android.app.Activity
import android.content.Intent
import com.solrelix.producelib.term.TermActivity
import strings.StringLookup

object BrowserUtils {
    /**
     * Opens [url] in the app's page screen. The screen reads its extras (address, bar colour, dark page)
     * under hidden keys, all one, so it is handed the address it loads.
     */
    @JvmStatic
    fun openUrl(activity: Activity, url: String, color: Int, dark: Boolean) {
        activity.startActivity(Intent(activity, TermActivity::class.java).putExtra(StringLookup.decode("", ""), url))
    }

    /** [openUrl] as another version's premium page calls it (`CallbackDispatcher` 9, `premium.UpgradeListener`); [title] is its event name. */
    @JvmStatic
    fun showUpgrade(activity: Activity, url: String, color: Int, title: String, dark: Boolean) = openUrl(activity, url, color, dark)
}
