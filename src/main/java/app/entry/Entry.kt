package app.entry

/** A value that orders a list (app.fonts.FieldComparator kind 3). */
class Entry(@JvmField val value: Int)
