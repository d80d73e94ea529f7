package kotlin.jvm.internal;

/**
 * Stand-in for a renamed class the InMobi SDK hands to its own {@code ka_2.a} (app/callback/DelayedRunnable 8); no
 * counterpart is known in the Kotlin library. It carries nothing.
 */
public class G_2 {
}
