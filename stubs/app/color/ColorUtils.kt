// Stand-in for Compose's size helpers (written from app/flow/CallbackAdapter's calls): the width and height of a packed size.
package app.color

object ColorUtils {
    @JvmStatic
    fun getWidth(size: Long): Float = Float.fromBits((size ushr 32).toInt())

    @JvmStatic
    fun getHeight(size: Long): Float = Float.fromBits(size.toInt())
}
