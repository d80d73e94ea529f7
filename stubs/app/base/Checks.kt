// Stand-in for ExoPlayer's assertions (written from app/flow/CallbackAdapter's calls).
package app.base

object Checks {
    @JvmStatic
    fun checkArgument(condition: Boolean) = require(condition)
}
