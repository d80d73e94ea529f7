package app.sessions

import app.callbacks.RequestCallback

/**
 * Another version's screen that makes a request, submits it under a request code and counts it
 * (`app/dispatch/DispatchTask` 8). What the request is can't be read from the branch; no built screen is one.
 */
interface SessionController {
    val tracker: Tracker

    fun createRequest(): Any

    fun submit(request: Any, requestCode: Int, callback: RequestCallback)

    fun interface Tracker {
        fun onSubmitted()
    }
}
