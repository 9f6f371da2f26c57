package com.bratetia.x3widget;

/**
 * What the game hands the widgets besides their data: the broadcast actions and each player's
 * last login time.
 */
public class PFWidgetBridge {
    public static final String ACTION_X3WIDGET_UPDATE = "com.bratetia.x3widget.action.X3WIDGET_UPDATE";
    public static final String ACTION_REFRESHBTN_UPDATE = "com.bratetia.x3widget.action.REFRESHBTN_UPDATE";

    /**
     * The game writes the player's last login time (epoch seconds) under this key.
     */
    static String LAST_LOGIN_TIME_KEY = "WIDGET_LAST_LOGIN_TIME_KEY_%d";

    /**
     * Epoch seconds; 0 when none is recorded.
     */
    public static long getLastLoginTime(long playerUid) {
        String value = PFSharedPrefBridge.getStringData(String.format(LAST_LOGIN_TIME_KEY, playerUid));
        if (value == null || value.isEmpty()) {
            return 0;
        }
        return Long.parseLong(value);
    }
}
