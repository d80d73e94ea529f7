package app.util

import android.net.Uri
import android.text.TextUtils
import strings.StringLookup

/**
 * URL 공통 유틸
 */
object UrlUtils {
    /**
     * url의 scheme과 host를 이어 붙인 문자열을 반환 (path가 있으면 구분자를 덧붙임)
     * @param url source
     * @return origin
     */
    @JvmStatic
    fun getOrigin(url: String): String {
        return try {
            val uri: Uri = Uri.parse(url)
            uri.getScheme() + StringLookup.decodeFrom("", "") + uri.getHost() + (if (TextUtils.isEmpty(uri.getPath())) "" else StringLookup.decodeFrom("", ""))
        } catch (t: Throwable) {
            t.printStackTrace()
            url
        }
    }
}
