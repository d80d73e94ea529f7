package app.reason

/** A value that orders a list (app.fonts.FieldComparator kind 2). */
class Reason(@JvmField val value: Int)
