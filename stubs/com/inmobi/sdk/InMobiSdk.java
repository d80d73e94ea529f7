// Stand-in for the InMobi SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.inmobi.sdk;

public class InMobiSdk {
    public static Object b(android.content.Context a, String b) { return null; }
}
