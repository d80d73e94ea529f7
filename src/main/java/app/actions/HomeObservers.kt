package app.actions

import android.view.View
import app.editlog.Analytics
import app.home.HomeFragment
import app.home2.HomeItem
import app.home2.HomePageAdapter
import app.dialog2.FileOptionsDialog
import feedback.FeedbackHelper
import listener.FileManageClickListener
import strings.StringLookup

/**
 * A merged observer that is not in the tree, written with the branch its caller uses:
 * 3, a tool's "new" tag went: the home's tools take their tags again.
 */
class BadgeObserverAction(private val kind: Int, private val target: Any) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            3 -> {
                val home = target as HomeFragment
                val activity = home.activity ?: return
                for (item in home.itemList) {
                    if (item !is HomeItem) continue
                    val active = HomeFragment.isFeatureUnlocked(activity, item.type)
                    if (item.isActive && !active) {
                        item.isActive = false
                        home.adapter?.refreshItem(item)
                    }
                }
            }
        }
    }
}

/** A merged observer written with the branch its caller uses: 2, the premium state came: the premium button follows it. */
class PremiumObserverAction(private val kind: Int, private val target: Any) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            2 -> (target as HomeFragment).updatePromoButton()
        }
    }
}

/** A merged observer written with the branch its caller uses: 2, the store's products came: the premium button follows them. */
class ProductObserverAction(private val kind: Int, private val target: Any) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            2 -> (target as HomeFragment).updatePromoButton()
        }
    }
}

/**
 * A merged click dispatcher written with the branch its caller uses: 3, the no-access tip's text opens
 * the system's file manager, from which a document comes back to this app to be read.
 */
class TipCloseClick(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            3 -> FileManageClickListener(target as HomeFragment, 1).onClick(v)
        }
    }
}

/**
 * A merged click dispatcher that is not in the tree, written with the branches its callers use:
 * 2, the home's footer opens the feedback form; 9, the options sheet's share row shares the file.
 */
class FooterClickAction(private val kind: Int, private val target: Any) : (View) -> Unit {
    override fun invoke(v: View) {
        when (kind) {
            2 -> {
                val activity = (target as HomePageAdapter).fragment
                Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""))
                FeedbackHelper.start(activity, 1)
            }
            9 -> {
                val dialog = target as FileOptionsDialog
                dialog.listener.onShare(dialog.fileModel)
                dialog.dismiss()
            }
        }
    }
}
