package strings

/**
 * The holder of the program's hidden strings. Every member takes the hidden text and its key and
 * hands back the text it is given: nothing is decoded here.
 */
object StringLookup {
    @JvmStatic
    fun decode(text: String, key: String): String = text

    @JvmStatic
    fun lookup(text: String, key: String): String = text

    @JvmStatic
    fun resolve(text: String, key: String): String = text

    @JvmStatic
    fun secureString(text: String, key: String): String = text

    @JvmStatic
    fun get(text: String, key: String): String = text

    @JvmStatic
    fun text(text: String, key: String): String = text

    @JvmStatic
    fun decrypt(text: String, key: String): String = text

    @JvmStatic
    fun d(text: String, key: String): String = text

    @JvmStatic
    fun e(text: String, key: String): String = text

    @JvmStatic
    fun decodeFrom(text: String, key: String): String = text

    @JvmStatic
    fun combine(text: String, key: String): String = text

    @JvmStatic
    fun join(first: String, second: String): String = first + second
}
