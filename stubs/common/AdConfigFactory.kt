// Stand-in for the ad library's placement configuration (an ad SDK, not rebuilt): a placement is the list
// of its parts; Checks gives the device's country (from its locale) and checks an argument.
package common

import android.content.Context

object AdConfigFactory {
    @JvmStatic
    fun createList(context: Context, vararg parts: Any): ArrayList<Any> = arrayListOf(*parts)
}

object Checks {
    @JvmStatic
    fun countryCode(context: Context): String {
        val locales = context.resources.configuration.locales
        return if (locales.isEmpty) "" else locales[0].country.uppercase()
    }

    @JvmStatic
    fun check(condition: Boolean) = require(condition)
}
