/*
 * Stand-in for the game SDK core's version checks (com.beltador.compat). The core's version is the setting
 * "papersdk.sdk.version" (default BuildConfig.DEFAULT_SDK_VERSION, newer than every version the code tests);
 * versions compare part by part as numbers ("1.9.6.7" < "1.9.7").
 */
package com.beltador.compat;

import com.beltador.gamelib.BuildConfig;

public final class SdkVersion {
    private SdkVersion() {
    }

    public static boolean gt(String version) {
        return compare(BuildConfig.current(), version) > 0;
    }

    public static boolean ge(String version) {
        return compare(BuildConfig.current(), version) >= 0;
    }

    public static boolean lt(String version) {
        return compare(BuildConfig.current(), version) < 0;
    }

    public static boolean eq(String a, String b) {
        return compare(a, b) == 0;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
