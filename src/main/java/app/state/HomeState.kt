package app.state

/** The home's state across its screens: a reload or an entry's refresh asked for, the tool waiting for access. */
object HomeState {
    @JvmField
    var needReload = false

    @JvmField
    var needRefreshItem = false

    @JvmField
    var pendingTool = 0
}
