package state

/** A marker the rate manager leaves when it is first made. */
object Sentinel {
    @JvmField
    var handler: Any? = null
}
