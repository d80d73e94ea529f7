package app.flow

import com.google.android.spw.system.j_2

/**
 * An obfuscator-merged name: the find bar's job on the office engine's document ([kind] 0, app/flow/ActionClickListener 0),
 * its answer whether it succeeded. Its job can't be read from its lines (the other version's find runs `flow.SearchAction`
 * the same way); the engine is a stand-in here, so it finds nothing.
 */
class CellOverlay(@JvmField val kind: Int, @JvmField val target: j_2) : () -> Boolean {
    override fun invoke(): Boolean = false
}
