package model

/** The shortcuts pinned for one file: their ids (a JSON array), the store version and time of the last pin. */
class ShortcutRecord {
    var path: String = ""
    var typeId: Int = 0
    var timestamp: Long = 0L
    var idsJson: String = ""
}
