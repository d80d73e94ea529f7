package app.holder

/** Whether the info dialog was dismissed and is still on, as `app/dialog/ClickHandler` 12 (its close) sets them. */
object PrefsHolder {
    @JvmField
    var dismissed = false

    @JvmField
    var enabled = true
}
