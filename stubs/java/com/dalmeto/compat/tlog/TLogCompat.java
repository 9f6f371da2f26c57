/* Stand-in for the telemetry library (com.dalmeto.compat.tlog): each event reported is written to the log. */
package com.dalmeto.compat.tlog;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public final class TLogCompat {
    private TLogCompat() {
    }

    public static Builder newBuilder(String eventName) {
        return new Builder(eventName);
    }

    public static TLogApi getApi(Executor executor) {
        return new TLogApi();
    }

    public static final class Builder {
        private final String eventName;
        private final Map<String, Object> params = new LinkedHashMap<>();
        private boolean cache;
        private int cacheType;

        Builder(String eventName) {
            this.eventName = eventName;
        }

        public Builder setParameter(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder cache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Builder setCacheType(int cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        public Event create() {
            return new Event(eventName, new LinkedHashMap<>(params), cache, cacheType);
        }
    }

    public static final class Event {
        private final String eventName;
        private final Map<String, Object> params;
        private final boolean cache;
        private final int cacheType;

        Event(String eventName, Map<String, Object> params, boolean cache, int cacheType) {
            this.eventName = eventName;
            this.params = params;
            this.cache = cache;
            this.cacheType = cacheType;
        }

        public void reportTLog() {
            Log.i("TLog", eventName + " " + params + (cache ? " (cache type " + cacheType + ")" : ""));
        }
    }
}
