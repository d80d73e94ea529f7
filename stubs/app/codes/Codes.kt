// Stand-in for the billing library's response texts (written from app/flow/CallbackAdapter's calls); they are hidden
// strings there, so each is empty here.
package app.codes

object Codes {
    @JvmStatic
    fun get(index: Int): String = ""
}
