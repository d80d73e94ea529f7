/*
 * Maps the screen a purchase page was opened from to a short tag and uses that tag to build
 * analytics event names and duration reports. A source without a tag is dropped silently by every
 * reporter here.
 */
@file:JvmName("IapAnalytics")

package app.iap

import app.editlog.Analytics
import app.editlog.FunnelReporter

/** Short event tag for the screen the purchase page was opened from. */
fun getFromTag(from: String): String {
    return when (from) {
        "iap_from_p2p_convert" -> "ppt2pdf"
        "iap_from_home_top" -> "page"
        "iap_from_pdf_edit_text" -> "edittext"
        "iap_from_p2w_convert" -> "p2w"
        "iap_from_ai_filter" -> "mivora"
        "iap_from_setting_top" -> "pro"
        "iap_from_setting_card" -> "pro1"
        "iap_from_recent_top" -> "rec"
        "iap_from_p2p_preview" -> "ppt2pdf"
        "iap_from_p2w_preview" -> "p2w"
        else -> ""
    }
}

fun reportDuration(duration: Long, from: String) {
    val tag = getFromTag(from)
    // An unknown source yields an empty tag, so nothing is reported.
    if (tag.isEmpty()) return
    FunnelReporter.report(duration, "_" + tag)
}

fun logIapEvent(event: String, from: String, result: String?, totalOnly: Boolean) {
    val tag = getFromTag(from)
    if (tag.isEmpty()) return

    // With a result, two events go out: the tagged one, then either event_total_total or
    // event_total_result. For example, buy from iap_from_home_top with ok and totalOnly false
    // gives buy_page_ok and buy_total_ok.
    if (result != null) {
        Analytics.logEvent("${event}_${tag}_$result")
        if (totalOnly) {
            Analytics.logEvent(event + "_total_total")
            return
        }
        Analytics.logEvent("${event}_total_$result")
        return
    }

    // Without a result, the tagged event and a plain total are logged, such as buy_page and
    // buy_total.
    Analytics.logEvent("${event}_$tag")
    Analytics.logEvent(event + "_total")
}

/** Bit 4 of [mask] drops [result]. */
fun logIapEventDefault(mask: Int, event: String, from: String, result: String?) {
    // For example, mask 4 passes null, so only event_tag and event_total are logged; totalOnly is
    // always true here.
    logIapEvent(event, from, if ((mask and 4) != 0) null else result, true)
}

fun logIapFail(event: String, from: String) {
    logIapEvent(event, from, "fail", false)
}
