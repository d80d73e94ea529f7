package textutil

/** Joins strings in the order given. */
object StringConcat {
    @JvmStatic
    fun concat(vararg parts: String): String = parts.joinToString("")
}
