package app.resource

/** Another version's shared resource: [count] holders; the last to let go calls [releaseCallback] (`app/dispatch/CodeDispatchRunnable` 17). Nothing here makes one. */
class ReferenceCounter(@JvmField val releaseCallback: ReleaseCallback) {
    fun interface ReleaseCallback {
        fun onRelease()
    }

    @JvmField var count = 0
}
