// Stand-in for Google Mobile Ads (Play services ads), written from this program's calls: no ad loads and nothing goes to the network.
package com.google.android.gms.ads.internal.util.client;

public class zzo {
    public static void d(String a, Throwable b) {}
    public static void f(String a) {}
}
