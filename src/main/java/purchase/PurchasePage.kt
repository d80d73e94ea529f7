package purchase

import android.app.Activity
import app.iap.IapLauncher

/** The premium offer shown after an ad: the premium page (`pages.IapTsActivity`), opened from [source]. */
object PurchasePage {
    @JvmStatic
    fun open(activity: Activity, source: String) = IapLauncher.start(activity, source)
}
