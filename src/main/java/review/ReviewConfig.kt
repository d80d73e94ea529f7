package review

/** What the rate dialog shows and where five stars lead. */
class ReviewConfig {
    /** The device's language is one written right to left: the stars run the other way. */
    var localeMatch = false
    /** The app lays itself out right to left (its application info's RTL flag). */
    var flagSet = false
    var title = ""
    var appLink = ""
    /** The store app the store page opens in. */
    var storePackage = ""
}
