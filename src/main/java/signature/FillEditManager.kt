package signature

/** The fill-and-sign steps done on the document's own annotations (a stamp made a signature), in order. */
class FillEditManager {
    @JvmField
    val items: MutableList<Any> = ArrayList()
}
