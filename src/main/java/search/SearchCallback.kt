package search

import app.flow.GuideState

/** The end of a search of [state]'s document; with nothing found here, nothing changes on its bar. */
class SearchCallback(@JvmField val state: GuideState) : Runnable {
    override fun run() {}
}
