// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl.mediation.debugger.ui.testmode;

public class a_2 {
    public static void c(a_2 a, android.view.View b) {}
}
