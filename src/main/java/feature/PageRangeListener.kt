package feature

import callbacks.SwitchCallback

/** Hears the page range dialog on behalf of [callback]. */
class PageRangeListener(@JvmField val callback: SwitchCallback)
