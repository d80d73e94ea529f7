// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.internal.error.crash;

public class CrashReportingService {
    public final CrashReportHandler components;
    public Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    public CrashReportingService(CrashReportHandler a) { this.components = a; }
}
