/*
 * Checks Google Play services availability when this handler receives message 1, using the
 * required version code from GoogleApiAvailabilityLight. Status codes 1, 2, 3 and 9 lead to an
 * intent from the availability object's b method. That intent is wrapped in an activity
 * PendingIntent and passed with the code to h; other codes end handling silently.
 */
package app.availability;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.internal.base.zau;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 检查 Google Play 可用性状态时由客户端使用的 {@link android.os.Handler} 实现。
 */
@SuppressLint("HandlerLeak")
public final class AvailabilityHandler extends zau {

    /**
     * 提供可用性状态的 GoogleApiAvailability。
     */
    public final GoogleApiAvailability availability;

    /**
     * 用于检查可用性状态和显示通知的上下文。
     */
    public final Context context;

    public AvailabilityHandler(GoogleApiAvailability availability, Context context) {
        // Falls back to the main looper when the constructing thread has none, so construction
        // never fails for lack of a looper.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.availability = availability;
        // Holds the application context, not the caller's, so a short-lived context is not
        // retained.
        this.context = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        int code;
        int i = message.what;
        // Any other message is logged and dropped.
        if (i != 1) {
            Log.w("GoogleApiAvailability", "Don't know how to handle this message: " + i);
            return;
        }
        int versionCode = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        // Status is read when the message is handled, not when it was posted.
        code = this.availability.isGooglePlayServicesAvailable(this.context, versionCode);
        AtomicBoolean utilFlag = GooglePlayServicesUtilLight.a;
        // Only these status codes can be resolved by the user
        if (code != 1 && code != 2 && code != 3 && code != 9) {
            return;
        }
        // A null intent still reaches h, with a null PendingIntent.
        Intent intent = this.availability.b(code, this.context, "");
        // 201326592 = FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT
        this.availability.h(this.context, code,
                intent == null ? null : PendingIntent.getActivity(this.context, 0, intent, 201326592));
    }
}
