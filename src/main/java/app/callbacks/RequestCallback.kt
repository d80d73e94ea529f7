package app.callbacks

/** The answer to a request a `SessionController` submits (`app/dispatch/DispatchTask` 8), holding the request. */
class RequestCallback(val request: Any)
