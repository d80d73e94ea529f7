package app.callbacks

/** Hears the update dialog: shown, its close (upgrade) button, its update (confirm) button. */
interface UpgradeListener {
    fun onShown() {}
    fun onUpgrade() {}
    fun onConfirm() {}
}
