/*
 * Reads two preferences once, the mute_voice flag and an isMuted value equal to 1, and caches
 * whether either one mutes voice. Later changes are ignored until cachedState is set back to -1.
 */
package app.voice;

import android.content.Context;

import app.prefs.PrefsHelper;

public final class VoiceMuteChecker {
    public static boolean voiceMuted;

    // -1 until first read, then 1 when muted and 0 otherwise
    public static int cachedState = -1;

    public static boolean isVoiceMuted(final Context context) {
        if (cachedState == -1) {
            boolean muted = PrefsHelper.getPrefs(context).getBoolean("mute_voice", false) ||
                    PrefsHelper.getInt(context, null, "isMuted", 0) == 1;
            cachedState = muted ? 1 : 0;
        }
        return cachedState == 1;
    }
}
