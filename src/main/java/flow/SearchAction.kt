package flow

import com.google.android.spw.system.j_2

/** A search on the office engine's document ([kind] 0); the engine is a stand-in here, so it finds nothing. */
class SearchAction(@JvmField val kind: Int, @JvmField val target: j_2) : Runnable {
    override fun run() {}
}
