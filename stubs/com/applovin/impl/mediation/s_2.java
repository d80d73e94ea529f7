// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl.mediation;

public final class s_2 implements Runnable {
    /** Work the SDK posts to a thread: with no SDK there is none to do. */
    public s_2(int kind, Object first, Object second, Object third) {}

    @Override
    public void run() {}
}
