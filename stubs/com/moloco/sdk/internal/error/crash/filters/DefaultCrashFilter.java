// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.internal.error.crash.filters;

public class DefaultCrashFilter {
    /** No SDK code runs, so no crash is the SDK's. */
    public boolean matches(Throwable a) { return false; }
}
