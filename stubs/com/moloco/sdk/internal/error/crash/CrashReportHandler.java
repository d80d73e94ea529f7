// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.internal.error.crash;

public class CrashReportHandler {
    public final java.util.List<com.moloco.sdk.internal.error.crash.filters.DefaultCrashFilter> filters;
    public final Object reportingApi;
    public final com.moloco.sdk.acm.recorder.MetricsRecorder recorder;
    public CrashReportHandler(java.util.List<com.moloco.sdk.internal.error.crash.filters.DefaultCrashFilter> filters, Object reportingApi, com.moloco.sdk.acm.recorder.MetricsRecorder recorder) { this.filters = filters; this.reportingApi = reportingApi; this.recorder = recorder; }
}
