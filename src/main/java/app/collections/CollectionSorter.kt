package app.collections

import app.reasons.UpgradeInfo

/** The comparators the code names by number: 2 the update dialog's reasons, by their order. */
class CollectionSorter(private val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        2 -> (a as UpgradeInfo.Reason).order.compareTo((b as UpgradeInfo.Reason).order)
        else -> 0
    }
}
