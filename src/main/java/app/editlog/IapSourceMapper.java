/*
 * Translates an in-app purchase source key into two analytics labels, a type and a short name.
 * Both methods recognize the same ten keys. Any other key, including one with different case,
 * gives the empty string, and a null key throws NullPointerException from the string switch.
 */
package app.editlog;

import androidx.annotation.NonNull;

/**
 * 将 iap_from_* 来源映射为类型与名称。
 */
public final class IapSourceMapper {

    @NonNull
    public static String mapIapSourceType(@NonNull String source) {
        // The four home, setting and recent entry points map to "other", and the six feature entry
        // points map to "inapp".
        switch (source) {
            case "iap_from_home_top":
            case "iap_from_setting_top":
            case "iap_from_setting_card":
            case "iap_from_recent_top":
                return "other";
            case "iap_from_pdf_edit_text":
            case "iap_from_p2w_preview":
            case "iap_from_p2w_convert":
            case "iap_from_p2p_preview":
            case "iap_from_p2p_convert":
            case "iap_from_ai_filter":
                return "inapp";
            default:
                return "";
        }
    }

    @NonNull
    public static String mapIapSourceName(@NonNull String source) {
        // Each key gets its own name; for example, "iap_from_p2p_convert" gives "ppt2pcon".
        switch (source) {
            case "iap_from_home_top":
                return "home";
            case "iap_from_setting_top":
                return "set";
            case "iap_from_setting_card":
                return "setcard";
            case "iap_from_recent_top":
                return "recent";
            case "iap_from_pdf_edit_text":
                return "edittext";
            case "iap_from_p2w_preview":
                return "pdf2wpre";
            case "iap_from_p2w_convert":
                return "pdf2wcon";
            case "iap_from_p2p_preview":
                return "ppt2ppre";
            case "iap_from_p2p_convert":
                return "ppt2pcon";
            case "iap_from_ai_filter":
                return "ai";
            default:
                return "";
        }
    }
}
