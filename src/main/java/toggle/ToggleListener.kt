package toggle

/** Told when something shows or hides; the update check tells `app/callback/ListenerAdapter` whether there is a new version. */
interface ToggleListener {
    fun onToggle(isExpand: Boolean)
}
