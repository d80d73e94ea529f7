// Stand-in for the consent kit's logger: writes to the log.
package kit.policy.consent.log

import android.content.Context
import android.util.Log

class ConsentLogger {
    fun log(context: Context, message: String) {
        Log.d("ConsentLogger", message)
    }

    companion object {
        private val instance = ConsentLogger()

        fun getInstance(): ConsentLogger = instance
    }
}
