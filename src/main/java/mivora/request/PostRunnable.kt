package mivora.request

import mivora.server.AiFilterServer
import okhttp3.OkHttpClient

/**
 * The AI filter's shared HTTP client for its API calls (one for the app, made by the first request). It is
 * set up with the filter's server stand-in ([AiFilterServer]), which answers the calls on this machine.
 */
object PostRunnable {
    val lock = Any()
    var initialized = true
    var client: OkHttpClient = AiFilterServer.client()
}
