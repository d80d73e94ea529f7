package prefs

/** Another version's reader settings: the office Word view's page mode (app/dispatch/ViewUpdateTask 3); nothing here sets it. */
class AppConfig {
    var pageMode = 0

    companion object {
        private val instance = AppConfig()

        @JvmStatic
        fun getInstance(): AppConfig = instance
    }
}
