package deferred

/** A value made when first read: [kind] 5 is a processing session's start time. */
class DeferredCell(val kind: Int) : () -> Any {
    override fun invoke(): Any = System.currentTimeMillis()
}
