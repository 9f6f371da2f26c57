/*
 * Stand-in for the game SDK core's config reader (com.beltador.gamelib): the keys of assets/sdk_config.properties;
 * a system property papersdk.config.<key> sets a key for a run or a test.
 */
package com.beltador.gamelib.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class ResUtils {
    private static final String CONFIG = "sdk_config.properties";
    private static Properties config;

    private ResUtils() {
    }

    /** The value for the key (the system property "papersdk.config.<key>" when set), or null when none. */
    public static String getStringConfig(Context context, String key) {
        String set = System.getProperty("papersdk.config." + key);
        return set != null ? set : load(context).getProperty(key);
    }

    private static synchronized Properties load(Context context) {
        if (config == null) {
            Properties p = new Properties();
            try (InputStream in = context.getAssets().open(CONFIG)) {
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("assets/" + CONFIG + " is missing", e);
            }
            config = p;
        }
        return config;
    }
}
