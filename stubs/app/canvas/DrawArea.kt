// Stand-in for Compose's draw context (written from app/flow/CallbackAdapter's calls): its size (packed, see
// DisplayUtils.packSize) and its transform.
package app.canvas

import app.transform.CanvasTransform

class DrawArea {
    var size = 0L
    val transform = CanvasTransform()
}
