package options

/** One choice of the scan settings' lists: its value, its name, whether it is the one set. */
class Option(val value: Int, val name: String, var selected: Boolean = false)
