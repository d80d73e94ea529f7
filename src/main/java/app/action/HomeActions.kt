package app.action

import android.view.View
import app.home.HomeFragment
import app.iap.IapLauncher
import strings.StringLookup

/** The home's banner state the storage hint's report reads (an ad's showing mode, whether the first may pass, its queue). */
object ActionState {
    @JvmField
    var mode = 0

    @JvmField
    var allowFirst = false

    @JvmField
    var queued = 0
}

/**
 * A merged click dispatcher that is not in the tree, written with the branch its caller uses:
 * 1, the home's premium button opens the premium page (as app/click/ClickRouter's branch 1).
 */
class PromoClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            1 -> {
                val activity = (target as HomeFragment).activity ?: return
                IapLauncher.startIapActivity(activity, StringLookup.lookup("", ""))
            }
        }
    }
}
