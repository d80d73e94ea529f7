package inkedit

import app.ink.deepCopy as copyInk
import inkmodel.InkStroke

/** A copy that owns its points, under the same id (so an undo step finds it on its page). */
fun InkStroke.deepCopy(): InkStroke = copyInk().also {
    it.id = id
    it.transformed = transformed
}
