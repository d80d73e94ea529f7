package app.async

import android.view.View

/**
 * A merged runnable not in the tree, written with the one branch its caller uses (app/dispatch/ViewUpdateTask 15:
 * another version's file-select content view posts 10 with its screen). What 10 does can't be read from its line, so
 * it does nothing.
 */
class ViewPairTask(val action: Int, val view: View, val target: Any?) : Runnable {
    override fun run() {}
}
