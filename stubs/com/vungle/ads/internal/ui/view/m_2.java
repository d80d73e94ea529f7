// Stand-in for the Vungle (Liftoff) SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.vungle.ads.internal.ui.view;

public class m_2 {
    public static void a(m_2 a, android.view.View b) {}
}
