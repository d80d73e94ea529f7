package app.upgrade

/** What the update dialog tells of itself: its mode, the variant shown and the app's language. */
interface UpgradeDialogApi {
    val mode: Int
    var variant: String
    val language: String
}
