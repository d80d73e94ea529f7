package k1

/** Set while the viewer's file is being deleted. */
object DeleteFlag {
    @JvmField
    var flag = false
}
