// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.acm.db;

public class c_2 {
    public static final class a_2 {
        public static Object a(i_2 a, Object continuation) { return kotlin.Unit.INSTANCE; }
    }
}
