package purchase

import android.app.Activity
import app.editlog.Analytics

/** The premium offer shown after an ad: there is no premium screen in the build yet, so only the event is logged. */
object PurchasePage {
    @JvmStatic
    fun open(activity: Activity, source: String) = Analytics.logEvent("premium", source)
}
