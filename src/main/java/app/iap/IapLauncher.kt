/*
 * Opens the purchase screen, IapTsActivity, passing the caller's source as an intent extra. The
 * object's initializer makes a series of StringLookup calls once, on first use of the object, and
 * discards their results.
 */
package app.iap

import elvibex.office.viewer.filereader.pages.IapTsActivity
import android.app.Activity
import android.content.Intent
import strings.StringLookup

object IapLauncher {
    init {
        StringLookup.decode("", "")
        StringLookup.decode("", "")
        StringLookup.decode("", "")
        StringLookup.decode("", "")
        StringLookup.decode("", "")
        StringLookup.decode("", "")
        StringLookup.decode("", "")
        StringLookup.decode("", "")
        StringLookup.decode("", "")
        StringLookup.decode("", "")
    }

    @JvmStatic
    fun start(activity: Activity, source: String?) {
        val intent = Intent(activity, IapTsActivity::class.java)
        // The source may be null, in which case the extra is stored as null.
        intent.putExtra(StringLookup.decode("", ""), source)
        activity.startActivity(intent)
    }

    /** The dispatchers' name for [start]. */
    @JvmStatic
    fun startIapActivity(activity: Activity, source: String?) = start(activity, source)
}
