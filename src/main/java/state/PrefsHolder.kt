package state

/** The state part of the core funnel's label (app.editlog.FunnelReporter): whether the user is a returning one. */
object PrefsHolder {
    @JvmField
    var active = false
}
