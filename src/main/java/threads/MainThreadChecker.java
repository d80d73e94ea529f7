package threads;

import android.os.Looper;

/** Fails fast when code meant for the main thread runs on another. */
public final class MainThreadChecker {
    private MainThreadChecker() {
    }

    public static void check() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("not on the main thread");
        }
    }
}
