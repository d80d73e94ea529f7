// Stand-in for Compose's draw transform (written from app/flow/CallbackAdapter's calls): nothing is drawn, so a clip or
// an offset changes nothing.
package app.transform

class CanvasTransform {
    fun clip(left: Float, top: Float, right: Float, bottom: Float, op: Int) {}

    fun translate(x: Float, y: Float) {}
}
