/*
 * Reports true only when the device runs API 30 to 32 and its lowercased manufacturer equals one
 * of five names returned by StringLookup.
 */
package app.editlog;

import android.os.Build;

import java.util.Locale;

import strings.StringLookup;

public final class DeviceQuirks {

    // Matches the manufacturer against a fixed list, only on API 30 to 32.
    public static boolean isAffectedOemDevice() {
        // R is API 30 and S_V2 is API 32, so devices outside that range return false without any
        // string checks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            return false;
        }
        // Locale.ROOT keeps lowercasing independent of the user's locale, for example the Turkish
        // dotless i.
        String lowerCase = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        // Each nested check falls through to the next on a mismatch; any single match skips the
        // rest and reaches return true.
        if (!StringLookup.resolve("", "").equals(lowerCase)) {
            if (!StringLookup.resolve("", "").equals(lowerCase)) {
                if (!StringLookup.resolve("", "").equals(lowerCase)) {
                    if (!StringLookup.resolve("", "").equals(lowerCase)) {
                        if (!StringLookup.resolve("", "").equals(lowerCase)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
