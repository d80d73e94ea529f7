// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl.sdk;

public class m_2 {
    public static void b(m_2 a) {}
    public static void d(m_2 a) {}
}
