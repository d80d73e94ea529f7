// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.acm.services;

public class e_2 {
    public static boolean d;
    public static String b = "";
}
