// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.media;

public class d_2 {
    /** Runs the callback it is handed and returns its result. */
    public static Object b(Object a) {
        return a instanceof kotlin.jvm.functions.Function0 ? ((kotlin.jvm.functions.Function0<?>) a).invoke() : null;
    }
}
