/* Stand-in for the telemetry library's config (com.dalmeto.compat.tlog): the cache types. */
package com.dalmeto.compat.tlog;

public final class TLogConfig {
    public static final int TLogType_SdkRouterEvent = 1;

    private TLogConfig() {
    }
}
