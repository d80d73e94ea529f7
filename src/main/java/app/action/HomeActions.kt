package app.action

import android.view.View
import app.editlog.Analytics
import app.home.HomeFragment
import app.home2.LayoutType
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
 * 3, the home's layout button switches between tiles and rows (as app/click/ClickDispatcher's branch 3).
 */
class LayoutToggleListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            3 -> {
                val home = target as HomeFragment
                if (home.adapter?.layoutType == LayoutType.GRID) {
                    Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""))
                    home.layoutButton?.setImageResource(2131231646)
                    home.scrollY = 0
                    home.applyLayoutType(LayoutType.LIST)
                } else {
                    Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""))
                    home.layoutButton?.setImageResource(2131231708)
                    home.scrollY = 0
                    home.applyLayoutType(LayoutType.GRID)
                }
            }
        }
    }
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
