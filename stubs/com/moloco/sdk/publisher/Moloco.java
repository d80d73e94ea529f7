// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.publisher;

public class Moloco {
    public static Object b() { return null; }
}
