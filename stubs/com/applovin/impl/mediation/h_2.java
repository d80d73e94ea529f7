// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl.mediation;

public class h_2 {
    public static void r(h_2 a, com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters b, android.app.Activity c) {}
}
