package com.zaldadex.upgradelib

/** When and how the app offers its update. There is no remote settings service here: the config holds its defaults. */
class UpgradeConfigManager private constructor() {
    /** [upgradeOpenSetting]: its key, and whether the settings entry opens the update dialog (else it starts the update). */
    class Settings(val upgradeOpenSetting: Pair<String, Boolean> = "upgrade_open_setting" to false)

    class UpgradeConfig(val settings: Settings = Settings())

    var upgradeConfig = UpgradeConfig()

    /** Loads the config: with no remote settings service, the defaults stand. */
    fun loadConfig() {}

    companion object {
        private val instance = UpgradeConfigManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
