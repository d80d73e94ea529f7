// Stand-in for the consent kit's policy-page helper: the query that tells the page the app and language.
package kit.policy.consent

import android.content.Context
import android.net.Uri
import java.util.Locale

object PolicyUrlUtils {
    fun getUrlParams(context: Context): String =
        "?pkg=" + Uri.encode(context.packageName) + "&lang=" + Uri.encode(Locale.getDefault().language)
}
