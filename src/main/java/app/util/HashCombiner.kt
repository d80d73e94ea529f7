package app.util

/** Steps of a generated hashCode: a boolean folded into the running hash. */
object HashCombiner {
    @JvmStatic
    fun combine(hash: Int, multiplier: Int, value: Boolean): Int = (hash + value.hashCode()) * multiplier

    @JvmStatic
    fun addBoolean(hash: Int, multiplier: Int, value: Boolean): Int = combine(hash, multiplier, value)
}
