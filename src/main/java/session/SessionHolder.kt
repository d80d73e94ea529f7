package session

/** The account session a feature download is tied to: none here (no account), so none is attached to the settings. */
object SessionHolder {
    @JvmField var session: Lazy<Any>? = null
}
