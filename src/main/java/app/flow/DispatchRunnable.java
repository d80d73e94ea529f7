/*
 * Runs one of four actions chosen by kind, using up to three stored arguments. Kind 0 runs an
 * overlay action, catches any failure, and posts a ResultDispatcher on the overlay's handler so
 * the result arrives no sooner than the overlay's delay after its start time. Kinds 1 and 2 and
 * the default pass their three arguments to static library routines.
 */
package app.flow;

import android.app.Activity;
import android.os.Handler;

import com.applovin.impl.x4_2;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.media.Pm;
import com.inmobi.media.n1_2;

import kotlin.jvm.functions.Function0;
import kotlin.Lazy;
import strings.StringLookup;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

public final class DispatchRunnable implements Runnable{
    public final int kind;
    public final Object first, second, third;

    public DispatchRunnable(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Here first is the ImageOverlay, second a Function0 that returns a Boolean, and third
            // the ResultCallback.
            case 0:
                Function0 actionCallback = (Function0) this.second;
                System.currentTimeMillis();
                StringLookup.text("", "");
                ImageOverlay imageOverlay = (ImageOverlay) this.first;
                ImageOverlay.reportState();
                boolean result;
                // An action that throws counts as a failure, so a result is still delivered.
                try {
                    result = (Boolean) actionCallback.invoke();
                } catch (Throwable th) {
                    StringLookup.text("", "");
                    ImageOverlay.reportState();
                    result = false;
                }

                long now = System.currentTimeMillis();
                Lazy lazy = imageOverlay.handler;
                ((Handler) lazy.getValue()).removeCallbacksAndMessages(null);
                AtomicLong startTime = imageOverlay.startTime;
                long delay = imageOverlay.delay;
                long remaining;
                // Wait out whatever is left of the minimum delay before reporting the result
                if (now - startTime.get() > delay) {
                    remaining = 0L;
                } else {
                    remaining = delay - (now - startTime.get());
                }

                StringLookup.text("", "");
                StringLookup.text("", "");
                StringLookup.text("", "");
                ImageOverlay.reportState();
                boolean success = result;
                ((Handler) lazy.getValue()).postDelayed(new ResultDispatcher(imageOverlay, success, (ResultCallback) this.third), remaining);
                return;
            case 1:
                // Passes the three arguments to h_2.r unchanged.
                com.applovin.impl.mediation.h_2.r((com.applovin.impl.mediation.h_2) this.first, (MaxAdapterResponseParameters) this.second, (Activity) this.third);
                return;
            case 2:
                // Passes the three arguments to x4_2.e unchanged.
                x4_2.e((x4_2) this.first, (Executor) this.second, (x4_2.b_2) this.third);
                return;
            default:
                Pm pm = (Pm) this.second;
                InMobiAdRequestStatus status = (InMobiAdRequestStatus) this.third;
                // Passes the three arguments to Pm.a, with first going first.
                Pm.a((n1_2) this.first, pm, status);
                return;
        }
    }
}
