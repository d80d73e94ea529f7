// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.applovin.impl.sdk;

public final class N_2 implements Runnable {
    /** Work the SDK posts to a thread: with no SDK there is none to do. */
    public N_2(int kind, Object first, Object second, Object third) {}

    @Override
    public void run() {}
}
