package mivora.request

import mivora.server.AiFilterServer
import okhttp3.OkHttpClient

/** The AI filter's shared HTTP client for downloads; set up with the filter's server stand-in, like [PostRunnable]'s. */
object AnimationTarget {
    val lock = Any()
    var initialized = true
    var client: OkHttpClient = AiFilterServer.client()
}
