// Stand-in for the Vungle (Liftoff) SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.vungle.ads.internal.util;

public class y_2 {
    /** Runs the callback it is handed. */
    public static void b(Object a) {
        if (a instanceof kotlin.jvm.functions.Function0) ((kotlin.jvm.functions.Function0<?>) a).invoke();
    }
}
