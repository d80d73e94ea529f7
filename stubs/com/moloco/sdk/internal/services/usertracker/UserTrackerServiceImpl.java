// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.internal.services.usertracker;

public class UserTrackerServiceImpl {
    /** No advertising identifier without the SDK. */
    public Object getIdentifier(Object continuation) { return null; }
}
