// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.internal.error;

public class ErrorReporterImpl extends ErrorReporter {
    public ErrorReporterImpl(com.moloco.sdk.internal.services.config.ConfigService a, Object reportingApi) {}
}
