package util

/** Two values. */
class Pair2(@JvmField val first: Any?, val second: Any?)
