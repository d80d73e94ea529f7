package app.files

import app.home.HomeFragment

/** A merged observer that is not in the tree, written with the branch its caller uses: 3, the files changed: the home counts again. */
class FilesObserverAction(private val kind: Int, private val target: Any) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            3 -> (target as HomeFragment).startLoad()
        }
    }
}
