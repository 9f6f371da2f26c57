/*
 * Stand-in for the game SDK core's build facts (com.beltador.gamelib). Its version is a setting, "papersdk.sdk.version",
 * defaulting to one newer than every version the code tests; tests may set an older one (before this class loads for
 * SDK_VERSION; SdkVersion reads the setting on each call).
 */
package com.beltador.gamelib;

public final class BuildConfig {
    public static final String SDK_VERSION_PROPERTY = "papersdk.sdk.version";
    public static final String DEFAULT_SDK_VERSION = "1.9.9";
    public static final String SDK_VERSION = current();

    private BuildConfig() {
    }

    public static String current() {
        return System.getProperty(SDK_VERSION_PROPERTY, DEFAULT_SDK_VERSION);
    }
}
