package j

import v.ResultCallback

/** The callback that hears each save of images to the public folder; none unless one is set. */
object ResultCallbacks {
    @JvmStatic
    var instance: ResultCallback? = null
}
