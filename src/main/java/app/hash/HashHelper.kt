package app.hash

/** Steps of a generated hashCode: an int folded into the running hash. */
object HashHelper {
    @JvmStatic
    fun combine(value: Int, hash: Int, multiplier: Int): Int = (value + hash) * multiplier

    @JvmStatic
    fun addInt(value: Int, hash: Int, multiplier: Int): Int = combine(value, hash, multiplier)
}
