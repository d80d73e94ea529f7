// Stand-in for the Vungle (Liftoff) SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.vungle.ads.internal;

public class ConfigManager {
    public static void a(com.vungle.ads.internal.downloader.t_2 a, java.util.Map b) {}
}
